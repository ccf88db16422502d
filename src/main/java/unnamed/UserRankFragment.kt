/*
 * Shows a ranking screen with a title bar and back navigation, the current user's own row, a
 * top-three podium, and a paged list of all rankings that can be pulled to refresh. onViewCreated
 * first fills every slot with "--" placeholders and the SDK's cached user info. It then observes
 * the view model's my-rank and top-three LiveData and collects its paging flow into
 * RankListAdapter. A pull reloads the adapter and calls refreshRanking, and only the adapter's
 * load-state callback stops the spinner.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.ui.mine.Ranking
import com.scwang.smart.refresh.layout.api.RefreshLayout
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class UserRankFragment : BaseFragment5(){
    /**
     * Set in onCreateView; every view access here goes through it, so nothing may touch views
     * before that call.
     */
    private lateinit var binding: FragmentUserRankBinding
    private lateinit var viewModel: UserRankViewModel
    private lateinit var rankListAdapter: RankListAdapter

    companion object {}


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentUserRankBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The owner is this fragment, so the same UserRankViewModel instance comes back when the
        // view is recreated; AndroidViewModelFactory supplies the application to it.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(requireActivity().application))[UserRankViewModel::class.java]

        //init header bar
        binding.titleBar.run {
            titleTv.setText(StringResourceIds.user_rank_title)
            backIv.setOnClickListener(::onBackClicked)
        }

        //init user info
        val info = SdkManager.getInstance().appDataViewModel.getUserInfo()
        // Shows the SDK's cached user right away, with "--" for rank and steps. A null info gives
        // the name "--" and a null URL, so the placeholder avatar stays until onMyRankLoaded
        // rebinds.
        val name = info?.nickName ?: "--"
        val imageUrl = info?.headImg
        bindUserInfo(name, imageUrl, "--", "--")

        //init rank list
        rankListAdapter = RankListAdapter()
        rankListAdapter.addLoadStateListener(::onPagingStateChanged)
        binding.rankRecyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = rankListAdapter
        }

        viewModel.getMyRanking().observe(viewLifecycleOwner, ::onMyRankLoaded)
        //init my rank
        binding.myRankLayout.run {
            val color = ContextCompat.getColor(requireContext(), ColorRes.my_rank_text)
            rankNoTv.setTextColor(color)
            rankNameTv.setTextColor(color)
            rankStepTv.setTextColor(color)
            rankNoTv.text = "--"
            ImageLoader.loadImage(
                url = imageUrl,
                placeholder = ThemeManager.current().defaultAvatarRes(),
                target = rankAvatarIv,
                lifecycleOwner = this@UserRankFragment,
                cornerDp = 2
            )
        }

        // Placeholders for the podium before data arrives: each slot shows "--" and the default
        // avatar but already gets its crown icon.
        bindTopRank(null, 1)
        bindTopRank(null, 2)
        bindTopRank(null, 3)
        viewModel.getTop3Ranking().observe(viewLifecycleOwner, ::onTop3Loaded)

        // collectLatest cancels the handling of an older page list when a newer one arrives. The
        // scope follows the view's lifecycle, so it ends when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            Log.d("User", "lifecycleScope.launch 查询运动排行榜")
            viewModel.getRankingFlow().collectLatest {
                rankListAdapter.submitData(it)
            }
        }
        // Runs once on view creation, after the observers and the collector are set up; onRefresh
        // calls it again.
        viewModel.refreshRanking()
        binding.refreshLayout.setOnRefreshListener(::onRefresh)
    }

    /**
     * A null result is ignored, so the row keeps whatever was bound last, such as the initial "--"
     * values.
     */
    private fun onMyRankLoaded(myRank: Ranking?) {
        myRank?.let(::bindMyRanking)
    }

    private fun bindMyRanking(rank: Ranking) {
        val userName = rank.uiName()
        val rankNo = rank.getRankNo()
        // Zero counts as no rank and no steps: rankNo 0 shows "--" and rankNo 12 shows "12". A
        // step of 0 likewise shows "--" instead of the formatted text.
        val rankText = rankNo.takeIf { it != 0 }?.toString() ?: "--"
        val stepText = rank.getStep().takeIf { it != 0 }?.let{ getString(StringResourceIds.rank_step_format, it) } ?: "--"
        Log.d("Rank", "myRanking : step = $stepText, rankNo = $rankNo")
        // A null name from uiName() is shown as "--".
        bindUserInfo(userName ?: "--", rank.getHeadImg(), rankText, stepText)
    }

    /**
     * The View parameter only makes the signature fit a click listener. Going through the
     * dispatcher lets any registered back callbacks run, and a fragment with no activity does
     * nothing.
     */
    private fun onBackClicked(ignore: View) {
        this.activity?.onBackPressedDispatcher?.onBackPressed()
    }

    /**
     * getOrNull pads a short result: a two-item list fills first and second and resets third to
     * "--", and a null list resets all three.
     */
    private fun onTop3Loaded(list: List<Ranking>?) {
        Log.d("Rowan", "top3查询结果 : $list")
        val top1 = list?.getOrNull(0)
        val top2 = list?.getOrNull(1)
        val top3 = list?.getOrNull(2)

        bindTopRank(top1, 1)
        bindTopRank(top2, 2)
        bindTopRank(top3, 3)
    }

    /**
     * adapter.refresh() reloads the paged list while refreshRanking() is called too; the spinner
     * keeps running until the adapter reports NotLoading or Error.
     */
    private fun onRefresh(refreshLayout: RefreshLayout) {
        rankListAdapter.refresh()
        viewModel.refreshRanking()
    }

    /**
     * Only the NotLoading and Error states finish the refresh, as a success and a failure
     * respectively, and only while it is refreshing. The Loading state only logs.
     */
    private fun onPagingStateChanged(pagingState: CombinedLoadStates) {
        when (pagingState.refresh) {
            is LoadState.Loading -> {
                Log.d("User", "paging loading")
            }
            is LoadState.NotLoading -> {
                Log.d("User", "paging not_loading")
                binding.refreshLayout.also {
                    if (it.isRefreshing) {
                        it.finishRefresh(true)
                    }
                }
            }
            is LoadState.Error -> {
                Log.d("User", "paging error")
                binding.refreshLayout.also {
                    if (it.isRefreshing) {
                        it.finishRefresh(false)
                    }
                }
            }
        }
    }

    /**
     * Used both for the initial placeholder and for the loaded ranking; each call reloads the
     * avatar and overwrites all three texts.
     */
    private fun bindUserInfo(
        userName: String,
        imageUrl: String?,
        rankText: String,
        stepText: String
    ) {
        binding.myRankLayout.run {
            ImageLoader.loadImage(
                url = imageUrl,
                placeholder = ThemeManager.current().defaultAvatarRes(),
                target = rankAvatarIv,
                lifecycleOwner = this@UserRankFragment,
                cornerDp = 2
            )
            rankNameTv.text = userName
            rankNoTv.text = rankText
            rankStepTv.text = stepText
        }
    }

    private fun bindTopRank(rank: Ranking?, position: Int) {
        val imageUrl = rank?.getHeadImg()
        val userName = rank?.getNickName() ?: "--"
        // Unlike bindMyRanking and the list rows, a step of 0 is still formatted here; only a null
        // rank gives "--".
        val stepText = rank?.getStep()?.let { getString(StringResourceIds.rank_step_format, it) } ?: "--"
        // Positions outside 1 to 3 get 0 here, but the lookup below returns first, so that value
        // is never applied.
        val crownRes = when (position) {
            1 -> DrawableRes.ic_rank_no1
            2 -> DrawableRes.ic_rank_no2
            3 -> DrawableRes.ic_rank_no3
            else -> 0
        }

        // This local shadows the binding field. The right-hand side still reads the field, since
        // the local is not in scope until this statement ends.
        val binding = when (position) {
            1 -> binding.topRankLayout.rankFirst
            2 -> binding.topRankLayout.rankSecond
            3 -> binding.topRankLayout.rankThird
            else -> null
        } ?: return
        binding.run {
            ImageLoader.loadImage(
                url = imageUrl,
                placeholder = ThemeManager.current().defaultAvatarRes(),
                target = rankAvatarIv,
                lifecycleOwner = this@UserRankFragment,
                cornerDp = 1
            )
            rankNameTv.text = userName
            rankStepTv.text = stepText
            rankIconIv.setImageResource(crownRes)
        }
    }

    // 排行榜列表适配器
    inner class RankListAdapter : PagingDataAdapter<Ranking, RankViewHolder>(object : DiffUtil.ItemCallback<Ranking>() {
        override fun areItemsTheSame(oldItem: Ranking, newItem: Ranking): Boolean {
            return oldItem.getCid() == newItem.getCid()
        }

        /**
         * Names and avatar URLs compare ignoring case, with null treated as empty, so a change
         * from "Amy" to "AMY" counts as unchanged and the row is not rebound.
         */
        override fun areContentsTheSame(oldItem: Ranking, newItem: Ranking): Boolean {
            val oldName = oldItem.uiName() ?: ""
            val newName = newItem.uiName() ?: ""
            val oldUrl = oldItem.getHeadImg() ?: ""
            val newUrl = newItem.getHeadImg() ?: ""

            return oldItem.getCid() == newItem.getCid() &&
                    oldItem.getStep() == newItem.getStep() &&
                    oldName.equals(newName, true) &&
                    oldUrl.equals(newUrl, true)
        }
    }) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(LayoutRes.item_user_rank, parent, false)
            return RankViewHolder(view)
        }

        override fun onBindViewHolder(holder: RankViewHolder, position: Int) {
            val ranking = getItem(position)
            Log.d("User", "$position : $ranking")
            // A null item is a paging placeholder; returning early leaves a recycled holder
            // showing its previous row.
            if (ranking == null) return
            holder.nickName.text = ranking.uiName()
            holder.stepText.text = ranking.getStep().takeIf { it != 0 }?.let { getString(StringResourceIds.rank_step_format, it) } ?: "--"
            // A rank of 0 falls back to the row's position plus one, so the fifth row (position 4)
            // shows "5".
            holder.rankNumber.text = ranking.getRankNo().takeIf { it != 0 }?.toString() ?: (holder.bindingAdapterPosition + 1).toString()

            ImageLoader.loadImage(
                url = ranking.getHeadImg(),
                placeholder = ThemeManager.current().defaultAvatarRes(),
                target = holder.avatar,
                lifecycleOwner = this@UserRankFragment,
                cornerDp = 2
            )
        }
    }

    inner class RankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rankNumber: TextView = itemView.findViewById(ResourceIds2.rankNoTv)
        val avatar: ImageView = itemView.findViewById(ResourceIds2.rankAvatarIv)
        val nickName: TextView = itemView.findViewById(ResourceIds2.rankNameTv)
        val stepText: TextView = itemView.findViewById(ResourceIds2.rankStepTv)
    }
}
