/*
 * Shows medal categories as a vertical list, each row holding a three-column grid of medals;
 * medals the user has earned get a badge drawn over them, and tapping a medal opens its detail
 * screen. Earned ids come from the fragment arguments as a comma-separated string, are parsed into
 * fetchedIds, and are read by both the badge decoration and the click handler. Category configs
 * arrive from the medal repository through updateMedalConfigs. That method fills medalConfigs and
 * refreshes MedalTypeAdapter. Binding a category row copies that category's medals into the row's
 * own MedalAdapter, whose list the row's MedalItemDecoration reads when drawing badges.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.transition.Fade
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.jieli.healthaide.ui.ContentActivity
import com.mivira.sdk.bean.ui.mine.MedalConfig
import com.mivira.sdk.bean.ui.mine.MedalInfo

class MedalListFragment: BaseFragment5() {

    /**
     * Assigned in onCreateView, so it must not be touched before the view exists.
     */
    private lateinit var binding: FragmentMedalListBinding;
    // 获取的勋章ids
    private val fetchedIds = mutableListOf<Long>();
    // 勋章配置
    private val medalConfigs = ArrayList<MedalConfig>();
    // 勋章类型适配器
    private lateinit var medalConfigAdapter: MedalTypeAdapter;
    /**
     *
     * 点击勋章
     *
     */
    private val onMedalClick = object {
        // Decides earned state by looking the medal id up in fetchedIds, then starts
        // ContentActivity with the detail fragment's class name and a Bundle that carries the
        // medal and that flag.
        @SuppressLint("ObsoleteSdkInt")
        fun onMedalSelected(medal: MedalInfo, viewHolder: MedalViewHolder) {
            val fetched = fetchedIds.contains(medal.id);
            val fragment = MedalDetailFragment.newInstance(medal, fetched);
            fragment.sharedElementEnterTransition = SharedElementTransition();
            fragment.enterTransition = Fade();
            // These two transitions are set on this list fragment, not on the detail fragment.
            exitTransition = Fade();
            returnTransition = Fade();
            fragment.sharedElementReturnTransition = SharedElementTransition();
            ContentActivity.startContentActivity(
                requireContext(),
                MedalDetailFragment::class.java.canonicalName,
                Bundle().apply {
                    // The keys "key_medal" and "key_fetched" must match what the detail screen
                    // reads from its arguments.
                    putParcelable("key_medal", medal);
                    putBoolean("key_fetched", fetched);
                }
            );
        }
    };
    /**
     *
     * 创建布局
     *
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        binding = FragmentMedalListBinding.inflate(inflater, container, false);
        return binding.root;
    }
    /**
     *
     * 视图创建后
     *
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState);
        // 获得的勋章
        fetchedIds.clear();
        // Tokens that do not parse as Long are dropped: "3,x,7" gives [3, 7]. A missing argument
        // gives an empty list, so no badges are drawn.
        fetchedIds.addAll(arguments?.getString("extra_key_fetched_medal_ids")
            ?.split(Regex(","))
            ?.mapNotNull {
                try {
                    it.toLong();
                } catch (e: Exception) {
                    null;
                }
            } ?: listOf());
        binding.content.topBarTitle.setTextColor(Color.WHITE);
        val drawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_back, null);
        // setCompoundDrawables uses the drawable's current bounds, so they are set to the
        // intrinsic minimum size first.
        drawable?.setBounds(0,0, drawable.minimumWidth,drawable.minimumHeight);
        binding.content.topBarLeft.setCompoundDrawables(drawable, null, null,null);
        binding.content.topBarTitle.setText(R.string.medal_list_title);
        // The back arrow is drawn as the compound drawable of topBarLeft, so a tap on it goes to
        // onBackClick.
        binding.content.topBarLeft.setOnClickListener(::onBackClick);
        medalConfigAdapter = MedalTypeAdapter();
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext());
        binding.recyclerView.adapter = medalConfigAdapter;
        // Registered only after fetchedIds and medalConfigAdapter are ready, so a value delivered
        // at once can be bound safely. Using viewLifecycleOwner ties delivery to this view's
        // lifecycle.
        AppContainer.getInstance().getMedalRepository().getMedalConfigs().observe(
            viewLifecycleOwner,
            this::updateMedalConfigs
        );
    }
    /**
     *
     * 点击返回
     *
     */
    private fun onBackClick(view: View) {
        // If the fragment is not attached to an activity, the click does nothing.
        val activity = activity ?: return;
        activity.onBackPressedDispatcher?.onBackPressed();
    }
    /**
     *
     * 更新勋章配置
     *
     */
    private fun updateMedalConfigs(
        medalConfigs: List<MedalConfig>
    ) {
        // The incoming list is copied into the fragment's own list because MedalTypeAdapter
        // indexes medalConfigs by position. The whole set is replaced, so the full data-set
        // notification is used.
        this.medalConfigs.clear();
        this.medalConfigs.addAll(medalConfigs);
        medalConfigAdapter.notifyDataSetChanged();
    }

    /**
     *
     * 勋章类型视图
     *
     */
    inner class MedalTypeViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        val titleTv = itemView.findViewById<TextView>(R.id.tv_medal_type_name);
        val medalRecyclerView = itemView.findViewById<RecyclerView>(R.id.rv_medal_list);
        init {
            // Each category row builds its nested grid once, when the holder is created. Its
            // MedalAdapter and badge decoration share that adapter, and both are reused whenever
            // the row is rebound.
            medalRecyclerView.layoutManager = GridLayoutManager(
                requireContext(),
                3
            );
            val medalAdapter = MedalAdapter();
            medalRecyclerView.adapter = medalAdapter;
            medalRecyclerView.addItemDecoration(
                MedalItemDecoration(medalAdapter)
            );
        }
    }

    /**
     *
     * 勋章的视图
     *
     */
    inner class MedalViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        val iconIv = itemView.findViewById<ImageView>(R.id.iv_medal_icon);
        val nameTv = itemView.findViewById<TextView>(R.id.tv_medal_name);
    }

    /**
     *
     * 勋章类型适配器
     *
     */
    inner class MedalTypeAdapter : RecyclerView.Adapter<MedalTypeViewHolder>() {
        override fun onBindViewHolder(
            holder: MedalTypeViewHolder,
            position: Int
        ) {
            // The cast below holds because every MedalTypeViewHolder installs a MedalAdapter in
            // its init block.
            val medalType = medalConfigs[position];
            val medalTypeName = medalType.medalTypeName;
            holder.titleTv.text = medalTypeName;
            val medalAdapter = holder.medalRecyclerView.adapter as MedalAdapter;
            // The type id is later used in the transition names of the inner grid cells.
            medalAdapter.medalType = medalType.medalType;
            medalAdapter.medalTypeName = medalTypeName;
            // A recycled row may still hold another category's medals, so the list is cleared
            // before the new ones are added.
            medalAdapter.medals.clear();
            medalAdapter.medals += medalType.medalList;
            medalAdapter.notifyDataSetChanged();
        }
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ) = MedalTypeViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_medal_type,
                parent,
                false
            )
        );
        override fun getItemCount() = medalConfigs.size;
    }

    /**
     *
     * 已获得勋章的角标绘制
     *
     */
    inner class MedalItemDecoration(
        private val adapter: MedalAdapter
    ) : RecyclerView.ItemDecoration() {
        /**
         * Rendered once for each decoration, which means once for each category row holder. A null
         * result makes onDrawOver draw nothing.
         */
        private val badgeBitmap = loadBadgeBitmap(
            requireContext(),
            R.drawable.ic_medal_fetched_badge
        );
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         *
         * 将图片资源转换为位图
         *
         */
        fun loadBadgeBitmap(context: Context, drawableId: Int): Bitmap? {
            val bitmap: Bitmap;
            // Above Lollipop the drawable is drawn into an ARGB_8888 bitmap of its intrinsic size.
            // Older versions decode the resource directly.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                val drawable = AppCompatResources.getDrawable(context, drawableId) ?: return null;
                bitmap = Bitmap.createBitmap(
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
                );
                val canvas = Canvas(bitmap);
                // The bounds match the canvas, so the drawable fills the whole bitmap.
                drawable.setBounds(0, 0, canvas.width, canvas.height);
                drawable.draw(canvas);
            } else {
                bitmap = BitmapFactory.decodeResource(context.resources, drawableId);
            }
            return bitmap;
        }
        /**
         *
         * 渲染覆盖
         *
         */
        override fun onDrawOver(
            c: Canvas,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.onDrawOver(c, parent, state);
            val badgeBitmap = this.badgeBitmap ?: return
            val childCount = parent.childCount;
            // Only attached children, which are the laid-out cells, are visited. Each one is
            // mapped back to its adapter position to find its medal.
            for (i in 0 until childCount) {
                val view = parent.getChildAt(i);
                val childAdapterPosition = parent.getChildAdapterPosition(view);
                val medalInfo = adapter.medals[childAdapterPosition];
                if (fetchedIds.contains(medalInfo.id)) {
                    // onDrawOver runs after the children are drawn, so the badge sits on top of
                    // the icon at the cell's top-left corner.
                    c.drawBitmap(badgeBitmap, view.left.toFloat(), view.top.toFloat(), paint);
                }
            }
        }
    }

    /**
     *
     * 勋章适配器
     *
     */
    inner class MedalAdapter(
        var medalType: Int = 0,
        var medalTypeName: String = "",
        val medals: ArrayList<MedalInfo> = ArrayList()
    ) : RecyclerView.Adapter<MedalViewHolder>() {
        /**
         *
         * 点击栏目
         *
         */
        private fun onItemClick(medal: MedalInfo, viewHolder: MedalViewHolder, view: View) {
            // Forwards to the fragment-level handler so all medal taps share one path.
            onMedalClick.onMedalSelected(medal, viewHolder);
        }
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ) = MedalViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_medal,
                parent,
                false
            )
        );
        override fun onBindViewHolder(holder: MedalViewHolder, position: Int) {
            val medal = medals[position];
            val imgUrl = medal.imgUrl;
            // A null or empty URL clears the image, so a recycled cell does not keep the previous
            // medal's icon.
            if (imgUrl.isNullOrEmpty()) {
                holder.iconIv.setImageDrawable(null);
            } else {
                // Glide is bound to this fragment's lifecycle. override(300) asks for a 300×300 px
                // target, and DiskCacheStrategy.ALL caches both the source and the resized result.
                Glide.with(this@MedalListFragment)
                    .load(imgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(300)
                    .into(holder.iconIv);
            }
            holder.nameTv.text = medal.name;
            // The transition name combines type and position. For example, type 2 at position 5
            // gives "2_5_image", which keeps names distinct across rows as long as the types
            // differ.
            ViewCompat.setTransitionName(
                holder.iconIv,
                "${medalType}_${position}_image"
            );
            // The listener captures the medal bound at this moment, and rebinding the cell
            // replaces the listener.
            holder.iconIv.setOnClickListener {
                onItemClick(medal, holder, it);
            }
        }
        override fun getItemCount() = medals.size;
    }
}
