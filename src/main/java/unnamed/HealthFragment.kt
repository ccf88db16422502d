/*
 * Drives the home health tab: a one-row week calendar, three step progress rings, an
 * auto-scrolling banner, a reminder entry and a grid of health cards chosen by the card config.
 * onCreate gets a fragment-scoped HealthViewModel and an activity-scoped DeviceViewModel,
 * onCreateView builds the title bar and banner, and onViewCreated builds everything else and
 * subscribes to SDK, sync and view model LiveData. Each update is routed to a handler that redraws
 * one card or view. The date receiver lives between onViewCreated and onDestroyView. stepGoal is
 * shared by applyStepGoal and updateStepCards.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.jieli.healthaide.ui.ContentActivity
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.data.WatchFuncSupport
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.health.womenhealth.WomenHealthData
import com.mivira.sdk.bean.reminder.NewWearReminder
import com.mivira.sdk.bean.reminder.date.DateReminder
import com.mivira.sdk.bean.ui.BannerItem
import com.mivira.sdk.bean.ui.entity.BloodOxygenEntity
import com.mivira.sdk.bean.ui.entity.BloodPressureEntity
import com.mivira.sdk.bean.ui.entity.BloodSugarEntity
import com.mivira.sdk.bean.ui.entity.HeartRateEntity
import com.mivira.sdk.bean.ui.entity.SleepEntity
import com.mivira.sdk.bean.ui.entity.StepEntity
import com.mivira.sdk.bean.ui.entity.WeightEntity
import com.mivira.sdk.bean.user.MiviRaUserInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class HealthFragment : BaseFragment5() {
    /**
     * Runs when a calendar day is tapped, receiving its adapter position and day. A day with no
     * calendar is ignored. Otherwise the day becomes selectedDate and the highlight moves, which
     * redraws the whole week row.
     */
    private val dayCallback = object : ResultCallback<Pair<Int, DayItem>> {
        @SuppressLint("NotifyDataSetChanged")
        override fun onResult(dr: Pair<Int, DayItem>?) {
            if (dr == null) {
                return
            }
            val pos = dr.first
            val time = dr.second.calendar ?: return
            val logDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA)
            Logger.tag("Motion").log(6, "$pos 选中日期 = ${logDateFormat.format(time.time)}")
            healthViewModel.selectedDate.value = time
            dayAdapter.setSelectedPosition(pos)
            dayAdapter.notifyDataSetChanged()
        }
    }

    companion object {
        private val logger = Logger.tag("NewWearHealth")

        fun create(): HealthFragment {
            return HealthFragment()
        }
    }

    /**
     * Receives the tapped card. Type 0 opens the card picker and passes the selected watch's
     * serial number under "selectedSn", or an empty string when no watch record or device is
     * selected.
     */
    private val cardCallback: ResultCallback<HealthCardType> = object : ResultCallback<HealthCardType> {
        override fun onResult(bf: HealthCardType?) {
            if (bf == null) return
            // 类型 0 为选择卡片入口
            if (bf.type == 0) {
                val sn = SdkManager.getInstance().watchDataViewModel.selectedRecord?.device?.sn ?: ""
                ContentActivity.startFragmentWithBundle(requireContext(), CardSelectFragment::class.java.canonicalName, bundleOf("selectedSn" to sn))
                return
            }
            // Each card opens the page of its own type (HealthCardType numbering); the weight card
            // opens the profile, where weight is set.
            val cls: Class<*> = when (bf.type) {
                2 -> HeartRateFragment::class.java
                3 -> SleepTabsFragment::class.java
                4 -> UserInfoSettingFragment::class.java
                6 -> BloodOxygenChartFragment::class.java
                7 -> BloodPressureDayFragment::class.java
                8 -> BloodSugarDayFragment::class.java
                12 -> WomenHealthFragment::class.java
                else -> null
            } ?: return
            ContentActivity.startFragment(requireContext(), cls.canonicalName)
        }
    }

    private lateinit var binding: FragmentHealthBinding
    private lateinit var healthViewModel: HealthViewModel
    private lateinit var activityViewModel: DeviceViewModel

    private lateinit var dayRv: RecyclerView
    private lateinit var bannerAdapter: BannerAdapter
    private lateinit var dayAdapter: ReminderCalendarAdapter

    private lateinit var caloriesViewHolder: ProgressViewHolder
    private lateinit var distanceViewHolder: ProgressViewHolder
    private lateinit var stepViewHolder: ProgressViewHolder

    private lateinit var cardRv: RecyclerView
    private lateinit var cardAdapter: HealthDataAdapter

    /**
     * Target step count used as the step ring's maximum. It starts at 5000 and is replaced in
     * onViewCreated and applyStepGoal.
     */
    private var stepGoal = 5000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        healthViewModel = ViewModelProvider(this).get(HealthViewModel::class.java)
        // Scoped to the host activity, so the same instance is shared with anything else that asks
        // the activity for it.
        activityViewModel = ViewModelProvider(requireActivity()).get(DeviceViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentHealthBinding.inflate(inflater, container, false)
        binding.titleBar.tvTitle.run {
            setText(R.string.health_title)
            // The title text is set but hidden, and the title icon is shown in its place.
            visibility = View.INVISIBLE
        }
        binding.titleBar.titleIcon.visibility = View.VISIBLE
        binding.titleBar.tvDate.run {
            setTextColor(ContextCompat.getColor(requireContext(), R.color.date_text))
            visibility = View.VISIBLE
            // Today's date is formatted once, when the view is created. refreshDays does not
            // rewrite it after a date change.
            text = DateFormatter.forPattern("yyyy-MM-dd").format(Date())
        }
        binding.titleBar.btnStart.setOnClickListener {
            onHeaderStartClick(it)
        }
        binding.titleBar.btnEnd.setOnClickListener {
            onHeaderEndClick(it)
        }
        bannerAdapter = BannerAdapter(this, object :
            ResultCallback<BannerItem> {
            override fun onResult(t: BannerItem?) {
                // A banner opens its content as a URL in a web page titled with bannerName, or an
                // empty title. A null item, null or empty content, or a detached fragment with no
                // context does nothing.
                val item = t ?: return
                val url = item.content?.takeIf { it.isNotEmpty() } ?: return
                val ctx = context ?: return
                WebViewFragment.launch(ctx, item.bannerName ?: "", url)
            }
        })
        binding.banner.bannerPager.apply {
            val indicator = binding.banner.bannerIndicator
            indicator.setupWithViewPager(this)
            adapter = bannerAdapter
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 取消注册广播接收器
        val receiver = dateReceiver
        if (receiver != null) {
            activity?.unregisterReceiver(receiver)
            dateReceiver = null
        }
    }

    private fun onDateChanged() {
        refreshDays()
    }

    private var dateReceiver: DateChangeReceiver? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cardRv = binding.cardList.rvCards
        cardAdapter = HealthDataAdapter(cardCallback)
        // A two-column staggered grid lets cards of differing heights pack without sharing row
        // heights.
        cardRv.layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        cardRv.adapter = cardAdapter
        // The card config comes from an app-wide view model, and each emission rebuilds the whole
        // card list through buildCards.
        AppContainer.getInstance().getCardViewModel().cardConfigLd.observe(viewLifecycleOwner) { onCardsUpdate(it) }


        binding.stepDetail.setOnClickListener(::onStepDetailClick)
        val context = requireContext()
        // The step holder's 10000 is only a starting maximum, because updateStepCards overwrites
        // maxValue with stepGoal on every call.
        caloriesViewHolder = ProgressViewHolder(binding.progress.calories.root, 300,
            ContextCompat.getColor(context, R.color.calories_primary), ContextCompat.getColor(context, R.color.calories_secondary),
            R.string.calories_label, R.string.calories_unit
        )
        //格式化 显示距离模式
        distanceViewHolder = ProgressViewHolder(binding.progress.distance.root, 5000,
            ContextCompat.getColor(context, R.color.distance_primary), ContextCompat.getColor(context, R.color.distance_secondary),
            R.string.distance_label, R.string.distance_unit, fun (count: Int): String = formatDistance(count)
        )
        stepViewHolder = ProgressViewHolder(binding.progress.steps.root, 10000,
            ContextCompat.getColor(context, R.color.steps_primary), ContextCompat.getColor(context, R.color.steps_secondary),
            R.string.steps_label, R.string.steps_unit
        )
        binding.healthDetail.setOnClickListener(::onDetailClick)
        //日历
        dayRv = view.findViewById(R.id.rv_day)
        dayAdapter = ReminderCalendarAdapter(requireContext(), dayCallback)
        // The span count equals the adapter's item count, so every day sits in a single row.
        dayRv.layoutManager = GridLayoutManager(requireContext(), dayAdapter.itemCount)
        dayRv.adapter = dayAdapter
        // This has to follow the adapter's creation because refreshDays writes into
        // dayAdapter.days.
        refreshDays()
        val appData = SdkManager.getInstance().appDataViewModel
        // Missing user info or a goal of 0 falls back to 5000.
        stepGoal = appData.getUserInfo()?.step?.takeIf { it != 0 } ?: 5000
        val smartRefreshLayout: SmartRefreshLayout = binding.smartRefreshHealth
        smartRefreshLayout.setOnRefreshListener { onRefresh() }

        // 注册广播接收器
        if (dateReceiver == null) {
            val receiver = DateChangeReceiver()
            val filter = IntentFilter(Intent.ACTION_DATE_CHANGED)
            requireActivity().registerReceiver(receiver, filter)
            dateReceiver = receiver
        }
        val watchData = SdkManager.getInstance().watchDataViewModel
        // When syncing is true, only the refresh animation plays and the refresh listener is not
        // fired. When it is false, the spinner is closed.
        SyncStatusManager.getInstance().syncing.observe(viewLifecycleOwner) { finishRefresh(smartRefreshLayout, it) }
        watchData.heartRateLiveData.observe(viewLifecycleOwner) { onHeartRateUpdate(it) }
        watchData.bloodOxygenLiveData.observe(viewLifecycleOwner) { onBloodOxygenUpdate(it) }
        watchData.sleepLiveData.observe(viewLifecycleOwner) { onSleepUpdate(it) }
        watchData.bloodSugarLiveData.observe(viewLifecycleOwner) { onBloodSugarUpdate(it) }
        watchData.bloodPressureLiveData.observe(viewLifecycleOwner) { onBloodPressureUpdate(it) }
        watchData.reminderListLiveData.observe(viewLifecycleOwner) { onReminderListUpdate(it) }
        viewLifecycleOwner.lifecycleScope.launch {
            // Women health and weight observers attach 2 seconds after the view is created. If the
            // view is destroyed first, the view-lifecycle scope cancels this coroutine and they
            // are never attached.
            delay(2000)
            appData.getWomenHealthLiveData().observe(viewLifecycleOwner) { this@HealthFragment.handleWomenHealth(it) }
            appData.getWeightLiveData().observe(viewLifecycleOwner) { this@HealthFragment.handleWeight(it) }
        }

        appData.getUserInfoLiveData().observe(viewLifecycleOwner) { onUserInfoUpdate(it) }
        healthViewModel.bannerList.observe(viewLifecycleOwner) { onBannerUpdate(it) }
        // The query runs after the observer is attached, so its result reaches onBannerUpdate.
        healthViewModel.queryBannerList()
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view leaves RESUMED and restarts on resume, so banners
            // auto-scroll only while the tab is in front.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                healthViewModel.timeCountFlow.collect {
                    scrollToNextBanner(it)
                }
            }
        }

        healthViewModel.selectedStepData.observe(viewLifecycleOwner) { onStepUpdate(it) }
        binding.reminderEntry.setOnClickListener(::onReminderClick)
        healthViewModel.dateReminder.observe(viewLifecycleOwner) { onReminderUpdate(it) }
        MiviRaDeviceCache.recordLiveData.observe(viewLifecycleOwner) { onDeviceRecordUpdate(it) }
    }

    /**
     * Advances the banner one page per positive tick and wraps from the last page to the first.
     * For example, with 3 banners and the current page at 2, the next page would be 3, which is
     * not below 3, so it goes to 0. With zero or one banner nothing moves.
     */
    private fun scrollToNextBanner(tick: Long) {
        if (tick <= 0) {
            return
        }
        val count = bannerAdapter.itemCount
        if (count <= 1) return
        val pager = binding.banner.bannerPager
        val nextItem = (pager.currentItem + 1).takeIf { it < count } ?: 0
        pager.setCurrentItem(nextItem, true)
    }

    //单位KM   保留两位小数
    private fun formatDistance(count: Int): String {
        // Converts meters to kilometers with two decimals, so 1234 gives "1.23". Locale.CHINA
        // keeps a dot as the decimal separator.
        return String.format(Locale.CHINA, "%.2f", count / 1000.0)
    }

    private fun onDeviceRecordUpdate(record: MiviRaDeviceRecord?) {
        // A null record or device yields an empty flag string. The reminder block is shown only
        // when isFunctionSupported reports Reminder as supported for those flags.
        val functionOnOffs = record?.device?.watchFuncOnOff ?: ""
        val isReminderAvailable = MiviRaDeviceHelper.isFunctionSupported(WatchFuncSupport.Reminder, functionOnOffs)
        binding.reminderLayout.visibility = if (isReminderAvailable) View.VISIBLE else View.GONE
    }

    /**
     * A null reminder clears the time and shows the no-reminder text. Otherwise the time is shown
     * as HH:mm, and the title is the subtitle, or a type-based title when the subtitle is empty.
     */
    private fun onReminderUpdate(reminder: DateReminder?) {
        if (reminder == null) {
            binding.tvReminderTime.text = null
            binding.tvReminderTitle.setText(R.string.no_reminder)
        } else {
            val calendar = reminder.reminderCalendar()
            binding.tvReminderTime.text = DateFormatter.forPattern("HH:mm").format(calendar.time)
            binding.tvReminderTitle.text = reminder.subTitle.ifEmpty {
                getString(ReminderFormatter.titleResOf(reminder.reminderType()))
            }
        }
    }

    fun onReminderClick(view: View) {
        ContentActivity.startFragment(requireContext(), ReminderListFragment::class.java.canonicalName)
    }

    /**
     * 更新三个进度卡片
     */
    private fun onStepUpdate(entity: StepEntity?) {
        Logger.tag("Debug0517").log(3, "dailyRecordMotion : $entity")
        updateStepCards(entity!!)
    }

    private fun onBannerUpdate(list: List<BannerItem>?) {
        bannerAdapter.setItems(list!!)
        binding.banner.bannerIndicator.notifyDataChanged()
    }

    private fun onUserInfoUpdate(info: MiviRaUserInfo?) {
        applyStepGoal(info)
    }

    /**
     * 记录用户的步数目标，目标变化时刷新进度卡片
     */
    private fun applyStepGoal(info: MiviRaUserInfo?) {
        // Null info leaves the goal unchanged. An unchanged goal skips the redraw.
        val target = info?.stepOrDefault ?: return
        if (stepGoal == target) return
        stepGoal = target
        // The rings are redrawn with the currently selected step data, or an empty StepEntity
        // before any has arrived, so the new goal shows at once.
        updateStepCards(healthViewModel.selectedStepData.value ?: StepEntity())
    }

    fun onHeaderStartClick(view: View) {
        // The cast makes the click do nothing when the fragment is hosted by any activity other
        // than HomeActivity.
        val activity = activity as? HomeActivity
        activity?.requestBluetoothPermissions()
    }

    fun onHeaderEndClick(view: View) {
        val activity = activity as? HomeActivity
        activity?.openLoginPage()
    }

    fun onDetailClick(view: View) {
        // 跳转到 HealthDetailFragment
        val fragmentTag = HealthDetailFragment::class.java.canonicalName
        // The target fragment's class name is passed to ContentActivity under the "fragment_tag"
        // extra.
        val intent = Intent(context, ContentActivity::class.java).apply { putExtra("fragment_tag", fragmentTag) }
        startActivity(intent)
    }

    fun onStepDetailClick(view: View) {
        val fragmentTag = StepDetailFragment::class.java.canonicalName
        val intent = Intent(context, ContentActivity::class.java).apply { putExtra("fragment_tag", fragmentTag) }
        startActivity(intent)
    }

    fun onRefresh() {
        // A pull during a sync is ignored. The spinner is closed by the syncing observer in
        // onViewCreated once the sync ends.
        val connecting = SyncStatusManager.getInstance().syncing.value ?: false
        if (connecting) { return }
        val connected = WatchSync.isWatchSystemOk
        SyncStatusManager.logger.log(4, "健康标签页下拉刷新 : $connected")
        // A null watch state is passed to startSync as false.
        WatchSync.startSync(connected ?: false)
    }

    private fun finishRefresh(refreshLayout: SmartRefreshLayout, refreshing: Boolean) {
        if (refreshing) {
            refreshLayout.autoRefreshAnimationOnly()
        } else {
            refreshLayout.finishRefresh()
        }
    }

    /**
     * An inner class, so it holds the fragment. It reacts only to ACTION_DATE_CHANGED, rewriting
     * the week and reselecting today.
     */
    inner class DateChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_DATE_CHANGED == intent.action) {
                this@HealthFragment.onDateChanged()
            }
        }
    }

    /**
     * A null or empty config gives just NoneCard when showNoneCard is set, else nothing. Otherwise
     * selected cards keep their config order, and a type missing from cardsByType becomes
     * NoneCard. With showNoneCard set, a NoneCard is appended only if none is present. For
     * example, one known card plus one unknown type gives [known, NoneCard], not two NoneCards.
     */
    private fun buildCards(list: List<CardInfo>?, showNoneCard: Boolean): List<HealthCardType> {
        if (list.isNullOrEmpty()) return if (showNoneCard) listOf(HealthCardType.NoneCard) else emptyList()
        var result: MutableList<HealthCardType> = list
            .filter { it.isSelected }
            .mapTo(mutableListOf<HealthCardType>()) { card ->
                HealthCardType.cardsByType[card.type] ?: HealthCardType.NoneCard
            }

        if (showNoneCard) {
            result = result.toMutableList()
            val noneCard = HealthCardType.NoneCard
            if (!result.contains(noneCard)) {
                result.add(noneCard)
            }
        }
        return result
    }

    private fun onCardsUpdate(config: CardOrderPrefs) {
        val items = buildCards(config.cards, config.showNoneCard)
        cardAdapter.updateItems(items)
    }

    private fun onHeartRateUpdate(state: HeartRateEntity?) {
        if (state == null) return
        val heart = state
        Logger.tag("HealthDataUpdate").log(4, "收到实时健康数据 -- 心率 -- " + heart.lastHeartBeat)
        // The card whose type matches the entity's itemType is looked up. If that card is not in
        // the current list, the index is -1 and the update is dropped without being stored in the
        // adapter. Only the matched position is redrawn.
        val index = cardAdapter.items.indexOfFirst { it.type == heart.itemType }
        if (index >= 0 && index < cardAdapter.items.size && cardAdapter.items.getOrNull(index) != null) {
            cardAdapter.setHeartRate(heart)
            cardAdapter.notifyItemChanged(index)
        }
    }

    private fun onBloodOxygenUpdate(entity: BloodOxygenEntity?) {
        Logger.tag("HealthDataUpdate").log(4, "收到实时健康数据 -- 血氧 -- $entity")
        val oxygen = entity!!
        // Blood oxygen follows the same find, store and redraw-one-item pattern as heart rate.
        val index = cardAdapter.items.indexOfFirst { it.type == oxygen.itemType }
        if (index >= 0 && index < cardAdapter.items.size && cardAdapter.items.getOrNull(index) != null) {
            cardAdapter.setBloodOxygen(oxygen)
            cardAdapter.notifyItemChanged(index)
        }
    }

    private fun onSleepUpdate(sleep: SleepEntity?) {
        if (sleep == null) return
        Logger.tag("HealthDataUpdate").log(4, "收到实时健康数据 -- 睡眠 -- " + sleep.hour + ":" + sleep.minute)
        // Sleep uses the same lookup, so a sleep update is ignored while the sleep card is not
        // displayed.
        val index = cardAdapter.items.indexOfFirst { it.type == sleep.itemType }
        if (index >= 0 && index < cardAdapter.items.size && cardAdapter.items.getOrNull(index) != null) {
            cardAdapter.setSleep(sleep)
            cardAdapter.notifyItemChanged(index)
        }
    }

    private fun onBloodSugarUpdate(entity: BloodSugarEntity?) {
        Logger.tag("HealthDataUpdate").log(4, "收到实时健康数据 -- 血糖 -- $entity")
        updateBloodSugarCard(entity!!)
    }

    private fun updateBloodSugarCard(bloodSugar: BloodSugarEntity) {
        // The blood sugar value reaches the adapter only when its card is currently in the list.
        val index = cardAdapter.items.indexOfFirst { it.type == bloodSugar.itemType }
        if (index >= 0 && index < cardAdapter.items.size && cardAdapter.items.getOrNull(index) != null) {
            cardAdapter.setBloodSugar(bloodSugar)
            cardAdapter.notifyItemChanged(index)
        }
    }

    private fun onBloodPressureUpdate(entity: BloodPressureEntity?) {
        Logger.tag("HealthDataUpdate").log(4, "收到实时健康数据 -- 血压 -- $entity")
        updateBloodPressureCard(entity)
    }

    private fun updateBloodPressureCard(bloodPressure: BloodPressureEntity?) {
        // A null value becomes an empty entity, so the blood pressure card is still updated rather
        // than skipped.
        val entity = bloodPressure ?: BloodPressureEntity()
        val index = cardAdapter.items.indexOfFirst { it.type == entity.itemType }
        if (index >= 0 && index < cardAdapter.items.size && cardAdapter.items.getOrNull(index) != null) {
            cardAdapter.setBloodPressure(entity)
            cardAdapter.notifyItemChanged(index)
        }
    }

    private fun onReminderListUpdate(list: ArrayList<NewWearReminder>?) {
        logger.log(3, "收到提醒列表更新 = $list")
        // A null list is replaced by an empty one, so the calendar is left with no reminders.
        dayAdapter.setReminders(list ?: ArrayList())
    }

    /**
     * 刷新本周日历，并选中今天
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun refreshDays() {
        // Writes this week's calendars into the adapter's days by index, so days must hold at
        // least as many entries as the week has.
        val weekDays = DateFormatter.getThisWeekCalendars()
        for (i in weekDays.indices) {
            dayAdapter.days[i].calendar = weekDays[i]
        }
        val today = Calendar.getInstance()
        DateFormatter.clearTime(today)
        healthViewModel.selectedDate.value = today
        // Matching is by exact milliseconds against today at cleared time, so a day matches only
        // if its calendar is also at that cleared time. With no match, the previous highlight
        // stays, although selectedDate is already today.
        val selectedIndex = dayAdapter.days.indexOfFirst { payload ->
            payload.calendar?.timeInMillis == today.timeInMillis
        }
        if (selectedIndex in dayAdapter.days.indices) {
            dayAdapter.setSelectedPosition(selectedIndex)
        }
        dayAdapter.notifyDataSetChanged()
    }

    /**
     * 用 StepEntity 更新三个进度卡片
     */
    private fun updateStepCards(step: StepEntity) {
        val steps = step.steps
        val calories = step.heatQuantity
        // toInt drops any fraction, so 1234.9 m becomes 1234.
        val distanceM = step.distance.toInt()
        caloriesViewHolder.setProgress(calories)
        distanceViewHolder.setProgress(distanceM)
        // The goal is applied before the progress so the ring is scaled against the current
        // stepGoal.
        stepViewHolder.maxValue = stepGoal
        stepViewHolder.setProgress(steps)
    }

    private fun updateWeightCard(entity: WeightEntity) {
        // Weight follows the same lookup, and the update is dropped when the weight card is not
        // displayed.
        val index = cardAdapter.items.indexOfFirst { it.type == entity.itemType }
        if (index >= 0 && index < cardAdapter.items.size && cardAdapter.items.getOrNull(index) != null) {
            cardAdapter.setWeight(entity)
            cardAdapter.notifyItemChanged(index)
        }
    }

    private fun handleWeight(entity: WeightEntity?) {
        if (entity == null) return
        Logger.tag("HealthDataUpdate").log(4, "收到实时健康数据 -- 体重 -- " + entity.weight)
        onWeightChanged(entity)
    }

    private fun onWeightChanged(entity: WeightEntity) {
        updateWeightCard(entity)
    }

    private fun handleWomenHealth(data: WomenHealthData?) {
        Logger.tag("HealthDataUpdate").log(4, "收到实时健康数据 -- 女性健康 -- " + data!!.period)
        // A period of 0 or less is bound as an empty string.
        var value = ""
        if (data.period > 0) {
            value = data.period.toString()
        }
        // The card is built here only to find its itemType for the position lookup. The adapter
        // receives the raw data instead.
        val cardInfo = WomenHealthCard()
        cardInfo.bindValue(value)
        val index = cardAdapter.items.indexOfFirst { it.type == cardInfo.itemType }
        if (index >= 0 && index < cardAdapter.items.size && cardAdapter.items.getOrNull(index) != null) {
            cardAdapter.setWomenHealth(data)
            cardAdapter.notifyItemChanged(index)
        }
    }
}
