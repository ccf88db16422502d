/*
 * Shows one sport type's lifetime totals and best record, plus a list of the last 25 calendar
 * months whose record lists load on demand. onCreate resolves the sport from an index argument.
 * onViewCreated binds the activity-scoped SportViewModel and the repository's totals LiveData,
 * then builds the month list. Tapping a collapsed month header asks the view model for that
 * month's time range, and the answer arrives through recordResult: Start shows a loading dialog,
 * and Success fills the month's RecordAdapter before the row is toggled. The months list is shared
 * state, and its index is the adapter position, the position in sync results and the
 * RecordViewHolder monthIndex.
 */
package unnamed

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.healthaide.ui.widget.expand.ExpandableViewHoldersUtil
import com.mivira.fit.bean.rank.Rank
import com.mivira.sdk.bean.ui.entity.SportDataTotal
import com.mivira.sdk.bean.ui.sport.SportRecordDetail
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * @ClassName: SportRecordFragment.kt
 */
class SportRecordFragment : BaseFragment4() {

    private lateinit var binding: SportRecordBinding
    private lateinit var viewModel: SportViewModel
    private lateinit var monthAdapter: MonthAdapter
    /**
     * Holds the loading dialog only while one is showing; null lets the next Start create a fresh
     * one.
     */
    private var dialog: LoadingDialog? = null
    private var userId: String? = null
    private val months = mutableListOf<MonthItem>()
    /**
     * Taken from the ExpandableViewHoldersUtil singleton, so the expand state it tracks lives
     * outside this fragment.
     */
    private val keepOneHolder: ExpandableViewHoldersUtil.KeepOneHolder<MonthViewHolder> by lazy {
        ExpandableViewHoldersUtil.getInstance().keepOneHolder
    }
    private lateinit var sportDesc: SportTypeInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fail fast. A missing index key would read as 0 through Bundle.getInt,
        // which selects the first sport type.
        val args = arguments
            ?: throw IllegalArgumentException("必须传入运动index然后获取对应的运动类型")
        val index = args.getInt(KEY_SPORT_INDEX)
        // Any lookup failure, such as an index past the end of sportTypes(), is rethrown as
        // IllegalArgumentException carrying the index.
        sportDesc = try {
            SportTypeHelper.sportTypes()[index]
        } catch (e: Exception) {
            throw IllegalArgumentException("运动index越界 : $index")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SportRecordBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so the view model and its recordResult stream outlive this
        // fragment's view and are shared with other fragments of the same activity.
        viewModel = ViewModelProvider(requireActivity())[SportViewModel::class.java]
        userId = TokenManager.getCid()
        monthAdapter = MonthAdapter()
        binding.monthList.apply {
            addItemDecoration(SpacingItemDecoration(DensityUtil.dp2px(6.0f)))
            layoutManager = LinearLayoutManager(requireContext())
            adapter = monthAdapter
        }
        //统计数据
        val data = AppContainer.getInstance().sportDataRepository().getSportTotal(sportDesc.type())
        data?.observe(viewLifecycleOwner) {
            onSportDataChanged(it)
        }
        viewModel.recordResult().observe(viewLifecycleOwner) {
            onSyncStateChanged(it)
        }
        // Expansion is configured before initMonths fills months, so the first layout pass binds
        // all 25 rows with multiple expansion allowed.
        ExpandableViewHoldersUtil.getInstance().init().setNeedExpandOnlyOne(false)
        initMonths()
    }

    private fun onSportDataChanged(data: SportDataTotal?) {
        Log.d("SportData", "Record界面收到数据更新 : $data")
        // A null emission leaves the previous totals on screen.
        if (data == null) return
        val needDistance = UnitManager.getInstance().unitType
        val unitName = getString(UnitNameResolver.getResIdForValue(NameResType.KM, needDistance))
        val converter = UnitConverterFactory().create(needDistance)
        val totalDistance = data.totalDistance
        val totalCalorie = data.totalCalories
        val totalDuration = data.totalDuration
        val totalCount = data.totalNum
        //统计数据
        binding.apply {
            //运动距离
            totalDistanceTitle.text = "${getString(StringResourceIds.totalDistance)} (${unitName})"
            totalDistanceValue.text =
                if (totalDistance == 0L) "----" else String.format(Locale.CHINA, "%.2f", converter.toUnit(totalDistance / 1000.0))//距离
            totalCalorieValue.text = if (totalCalorie == 0.0f) "----" else "$totalCalorie"//卡路里
            totalDurationValue.text = if (totalDuration == 0L) "----" else DateFormatter.formatDuration(totalDuration.toInt())//时长
            totalCountValue.text = if (totalCount == 0) "----" else "$totalCount" //运动次数
            titleBar.apply {
                titleText.text = "${getString(sportDesc.nameRes())} ${getString(StringResourceIds.record)}"
                // The listener is set again on every totals update, which replaces the previous
                // one.
                backButton.setOnClickListener { onBackClicked(it) }
            }
        }
        //最运动记录
        val maxDistance = data.maxDistance
        val maxCalorie = data.maxCalories
        val maxDuration = data.maxDuration
        binding.bestRecord.apply {
            // data.level is 1-based while the rank list is 0-based. A level of 0 gives index -1,
            // and that exception falls into the catch, which shows the default icon and "----".
            val level = data.level - 1
            try {
                val rank = Rank.getRankList(Rank.Companion.RankType.Distance)[level]
                rankIcon.setImageResource(rank.icon.resId())
                rankIcon.isEnabled = true
                rankName.text = rank.name
            } catch (e: Exception) {
                rankIcon.setImageResource(DrawableRes.rankDefault)
                rankName.text = "----"
            }
            //距离
            maxDistanceTitle.text = "${getString(StringResourceIds.longestDistance)} (${unitName})"
            maxDistanceValue.text =
                if (maxDistance == 0L) "----" else String.format(Locale.CHINA, "%.2f", converter.toUnit(maxDistance / 1000.0))
            //时长
            maxDurationValue.text = if (maxDuration == 0L) "----" else DateFormatter.formatDuration(maxDuration.toInt())
            //卡路里
            maxCalorieValue.text = if (maxCalorie == 0.0f) "----" else "$maxCalorie"
        }
    }

    private fun onBackClicked(v: View) {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    private fun onSyncStateChanged(result: SportViewModel.SyncResult) {
        // A result with no state is ignored.
        val state = result.state() ?: return
        when (state) {
            UiState2.Success -> {
                dismissDialog()
                // Records are stored on the MonthItem itself, so later taps on this month toggle
                // without reloading.
                months[result.position()].apply {
                    recordAdapter.updateRecords(result.records())
                    expanded = true
                }
            }

            UiState2.Failure -> {
                dismissDialog()
            }

            UiState2.Start -> {
                showLoadingDialog()
                // Returns early so the row is not toggled until the load finishes.
                return
            }
        }
        // Both Success and Failure reach this point. The row toggles only if its holder is
        // currently laid out, and a scrolled-off row keeps the data but is not toggled here.
        val holder = binding.monthList.findViewHolderForAdapterPosition(result.position()) as? MonthViewHolder
        if (holder == null) return
        keepOneHolder.toggle(holder)
    }

    private fun showLoadingDialog() {
        // childFragmentManager needs an attached fragment, so a state change after detach does
        // nothing.
        if (isDetached || !isAdded) return
        // Repeated Start results reuse the existing dialog instead of stacking new ones.
        if (dialog == null) {
            val dd = LoadingDialog(true)
            if (!dd.isShow) {
                dd.show(childFragmentManager, LoadingDialog::class.java.simpleName)
            }
            dialog = dd
        }
    }

    private fun dismissDialog() {
        // When detached, the reference is kept and the next dismiss attempt will clear it.
        if (isDetached || !isAdded) return
        dialog?.apply {
            if (isShow) dismiss()
        }
        dialog = null
    }

    private fun initMonths() {
        // Clearing first keeps months at 25 entries when the view is recreated, because the field
        // survives across views.
        months.clear()
        val cal = Calendar.getInstance()
        // Index 0 is the current month and each step goes one month back. Calendar rolls the year,
        // so January of year Y is followed by December of Y-1.
        repeat(25) {
            val year = cal.get(Calendar.YEAR)
            val month = cal.get(Calendar.MONTH) + 1 //月份从0开始
            // The loop index is passed as sportType. RecordAdapter hands that value to
            // RecordViewHolder as monthIndex, and RecordClickListener uses it to find this month
            // again.
            val recordAdapter = RecordAdapter(it, mutableListOf())
            months += MonthItem(year, month, recordAdapter)
            cal.add(Calendar.MONTH, -1)
        }
    }

    private class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // Top, left and right get the spacing on every item, but only the last item gets a
            // bottom gap, so spacing between rows is not doubled.
            outRect.set(spacing, spacing, spacing, 0)
            val lastIndex = state.itemCount - 1
            val pos = parent.getChildAdapterPosition(view) == lastIndex
            if (pos) { //到达底部
                outRect.bottom = spacing
            }
        }
    }

    /**
     * The time range is fixed at construction from the default time zone, and expanded marks that
     * records were already loaded.
     */
    private class MonthItem(
        val year: Int,
        val month: Int,
        val recordAdapter: RecordAdapter,
        var expanded: Boolean = false
    ) {
        /**
         * 区间开始时间戳(毫秒)
         */
        val startMillis: Long
        /**
         * 区间结束时间戳(毫秒)
         */
        val endMillis: Long

        init {
            val c = Calendar.getInstance()
            c.set(Calendar.YEAR, year)
            c.set(Calendar.MONTH, month - 1) //月份从0开始
            c.set(Calendar.DAY_OF_MONTH, 1) //第一天
            c.set(Calendar.HOUR_OF_DAY, 0)
            c.set(Calendar.MINUTE, 0)
            c.set(Calendar.SECOND, 0)
            c.set(Calendar.MILLISECOND, 0)
            startMillis = c.timeInMillis//月初
            // For month 2, Calendar.MONTH is set to 1. Adding a month lands on the 1st of March at
            // midnight, and subtracting one second gives the last day of February at 23:59:59.000.
            c.add(Calendar.MONTH, 1) //前进一个月
            c.add(Calendar.SECOND, -1) //减一秒
            endMillis = c.timeInMillis //月末了
        }
    }

    private inner class MonthAdapter : RecyclerView.Adapter<MonthViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthViewHolder {
            val root = LayoutInflater.from(requireContext()).inflate(LayoutRes.itemSportRecordMonth, parent, false)
            return MonthViewHolder(root)
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: MonthViewHolder, position: Int) {
            val item = months[position]
            // Pads to two digits, so month 3 is shown as "03".
            val mon = if (item.month < 10) "0${item.month}" else "${item.month}"
            holder.titleView.text = "${item.year}-$mon"
            holder.recordList.adapter = item.recordAdapter
            // The arrow angle comes from the util's stored state, 90 when expanded and 0
            // otherwise, which matches the angles doCustomAnim animates to.
            val expand = ExpandableViewHoldersUtil.isExpand(position)
            holder.arrow.rotation = if (expand) 90.0f else 0.0f
            keepOneHolder.bind(holder, position)
        }

        override fun getItemCount(): Int {
            return months.size
        }
    }

    private inner class MonthViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), ExpandableViewHoldersUtil.Expandable {
        private val header = itemView.findViewById<ViewGroup>(ResourceIds2.monthHeader)
        val titleView = itemView.findViewById<TextView>(ResourceIds2.monthTitle)
        val recordList = itemView.findViewById<RecyclerView>(ResourceIds2.monthRecordList)
        val arrow = itemView.findViewById<ImageView>(ResourceIds2.monthArrow)

        init {
            header.setOnClickListener {
                // months is indexed by adapter position, because the list is built in the same
                // order.
                val position = absoluteAdapterPosition
                val item = months[position]
                // Either the util considers the row open, or its records were loaded earlier; in
                // both cases only the toggle is needed.
                if (ExpandableViewHoldersUtil.isExpand(position) || item.expanded) {
                    keepOneHolder.toggle(this)
                } else {
                    //需要先去读取数据 然后再执行开关
                    Log.d("SportData", "需要先去读取数据 然后再执行开关")
                    // The formatted range is used only for the log line.
                    val format1 =
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA)
                    val from = format1.format(Date(item.startMillis))
                    val to = format1.format(Date(item.endMillis))
                    Log.d("SportData", "查询 type=${sportDesc.type()} from $from to $to")
                    // The toggle happens later in onSyncStateChanged, which uses this same
                    // position to find the MonthItem and holder.
                    viewModel.loadRecords(
                        position, userId,
                        item.startMillis, item.endMillis,
                        sportDesc.type()
                    )
                }
            }
            recordList.layoutManager = LinearLayoutManager(requireContext())
        }

        override fun getExpandView() = recordList

        /**
         * Opening passes 90f, 0f and closing passes 0f, 90f to rotateExpandIcon.
         */
        override fun doCustomAnim(isOpen: Boolean) {
            if (isOpen) {//展开
                ExpandableViewHoldersUtil.getInstance().rotateExpandIcon(arrow, 90f, 0f)
            } else {
                ExpandableViewHoldersUtil.getInstance().rotateExpandIcon(arrow, 0f, 90f)
            }
        }
    }

    private inner class RecordAdapter(
        private val sportType: Int,
        sportRecordList: MutableList<SportRecordDetail>
    ) : RecyclerView.Adapter<RecordViewHolder>() {
        /**
         * This is the same mutable list passed in, so updateRecords changes it in place and
         * RecordClickListener reads the current contents.
         */
        val records = sportRecordList
        /**
         * Unit settings are captured when the adapter is built in initMonths. A later unit change
         * shows up only after the months are rebuilt.
         */
        private val distanceUnit = UnitManager.getInstance().unitType
        private val distanceUnitName = UnitNameResolver.getResIdForValue(NameResType.KM, distanceUnit)
        private val distanceConverter = UnitConverterFactory().create(distanceUnit)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder {
            // The layout choice depends only on the fragment's sport type, so every row of every
            // month uses the same layout.
            val root = LayoutInflater.from(requireContext()).inflate(
                if (SportTypeHelper.isHiRefType(sportDesc.type())) LayoutRes.itemSportRecordHiRef
                else LayoutRes.itemSportRecord,
                parent, false
            )
            // Every holder gets the single shared recordListener.
            return RecordViewHolder(sportType, root, recordListener)
        }

        override fun onBindViewHolder(holder: RecordViewHolder, position: Int) {
            val day = records[position]
            holder.bind(day, sportDesc, distanceConverter, distanceUnitName)
        }

        override fun getItemCount(): Int {
            return records.size
        }

        @SuppressLint("NotifyDataSetChanged")
        fun updateRecords(new: List<SportRecordDetail>) {
            // Replaces the whole month's contents, and an empty list leaves the month with no
            // rows.
            records.clear()
            records.addAll(new)
            notifyDataSetChanged()
        }
    }

    private inner class RecordViewHolder(
        val monthIndex: Int,
        itemView: View,
        listener: ChildClickListener
    ) : ChildViewHolder(itemView, listener)

    private inner class RecordClickListener : ChildClickListener {
        override fun onChildClick(holder: ChildViewHolder, position: Int) {
            // Holders of other types are ignored.
            if (holder !is RecordViewHolder) return
            // monthIndex selects the month and position selects the record in it, so both indexes
            // must still match months and the adapter's records.
            val month = months[holder.monthIndex]
            val data = month.recordAdapter.records[position]
            SportTypeHelper.logger.log(3, "SportRecord被点击 : $data")
            val canonicalName = ActivityProviderFetcher.recordDetailPage()?.pageClass()
            val bundle = bundleOf("key_record_detail" to data)
            // If no detail page class is provided, the click is logged and nothing opens.
            if (canonicalName != null) {
                ContentActivity.startContentActivity(requireContext(), canonicalName.canonicalName, bundle)
            }
        }
    }

    /**
     * Declared after the inner classes, but it is first used only when RecordAdapter creates
     * holders, long after construction.
     */
    private val recordListener = RecordClickListener()

    companion object {
        // onCreate reads the sport's index in SportTypeHelper.sportTypes() from the fragment
        // arguments under this key.
        private const val KEY_SPORT_INDEX = "sport_index"
    }

}
