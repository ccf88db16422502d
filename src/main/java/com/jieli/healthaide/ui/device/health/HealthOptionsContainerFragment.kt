/*
 * Shows the list of health settings and opens the screen for the card the user taps. The list
 * starts with four fixed cards. The sedentary and drink-water cards are appended to
 * healthOptionItems the first time their LiveData delivers a value. refreshOptions then filters
 * that list with the cached device's functionCard and hands the result to the adapter. The
 * activity-scoped HealthOptionsViewModel is shared with the per-setting fragments, so values they
 * save return here through the same LiveData and update each card's status text.
 */
package com.jieli.healthaide.ui.device.health

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.jieli.jl_rcsp.model.device.health.HealthSettingInfo
import com.mivira.sdk.bean.device.HealthSettingValue
import unnamed.ArrayResourceIds
import unnamed.BaseFragment
import unnamed.CommandParser
import unnamed.HealthOptionAdapter
import unnamed.ReminderCard
import unnamed.HealthOptionsContainerBinding
import unnamed.Logger
import unnamed.MiviRaDeviceCache
import unnamed.ReminderCards
import unnamed.ResourceIds2
import unnamed.ResultCallback
import unnamed.StringResourceIds

/**
 * 健康提醒收纳Fragment
 * @ClassName HealthOptionsContainerFragment
 */
class HealthOptionsContainerFragment : BaseFragment() {
    private lateinit var binding: HealthOptionsContainerBinding
    private lateinit var viewModel: HealthOptionsViewModel
    private lateinit var healthOptionAdapter: HealthOptionAdapter

    // The settings every watch has; the reminders join once the watch reports them.
    private val healthOptionItems : MutableList<ReminderCard> = arrayListOf(
        ReminderCards.liftWristCard, ReminderCards.heartRateCard,
        ReminderCards.sleepDetectionCard, ReminderCards.fallDetectionCard,
    )

    /**
     * Maps a tapped card's type to a navigation action. A null card or a type outside 1 to 6 does
     * nothing.
     */
    private val itemClickListener = object : ResultCallback<ReminderCard?> {
        override fun onResult(result: ReminderCard?) {
            result ?: return
            try {
                // findNavController and navigate can throw, for example when the action is not
                // valid from the current destination. The catch only logs the exception, so a tap
                // never crashes the list.
                val core = NavHostFragment.findNavController(this@HealthOptionsContainerFragment)
                // 类型 2: 久坐提醒, 3: 喝水提醒
                // 1: 抬腕亮屏, 4: 心率检测, 5: 睡眠检测, 6: 跌倒检测
                when (result.type) {
                    1 -> core.navigate(ResourceIds2.action_healthOptionsContainerFragment_to_liftWristFragment)
                    4 -> core.navigate(ResourceIds2.action_healthOptionsContainerFragment_to_heartRateSettingFragment)
                    5 -> core.navigate(ResourceIds2.action_healthOptionsContainerFragment_to_sleepDetectionFragment)
                    6 -> core.navigate(ResourceIds2.action_healthOptionsContainerFragment_to_fallDetectionFragment)
                    2 -> {
                        core.navigate(ResourceIds2.action_healthOptionsContainerFragment_to_sedentaryReminderFragment)
                    }
                    3 -> {
                        core.navigate(ResourceIds2.action_healthOptionsContainerFragment_to_drinkWaterReminderFragment)
                    }
                }
            } catch (e: Exception) {
                Logger.tag("HealthOptions").log(Log.DEBUG, "健康提醒页面跳转异常", e)
            }
        }
    }

    //region ----------------------------------- 内部调用方法 --------------------------------------
    private fun onBackClick(view: View) {
        // Back ends the whole hosting activity rather than popping this fragment off the
        // navigation stack.
        activity?.finish()
    }

    private fun onHealthInfoChanged(statusString: Array<String>, info: HealthSettingInfo?) {
        info ?: return
        // Only the lift-wrist part of the info is used. If it is absent, the list is left as it
        // is.
        val liftWristDetection = info.liftWristDetection ?: return
        val healthOptionItem = healthOptionAdapter.getItem(1)
        if (healthOptionItem != null) {
            // The device status selects a label from the dial_health_options array. When getOrNull
            // yields null, the card shows an empty string.
            healthOptionItem.value = CommandParser.getOrNull(statusString, liftWristDetection.status) ?: ""
            // The card was changed in place, so the whole list is redrawn to show the new text.
            healthOptionAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Fills the sedentary card from the view model. The first value adds the card and rebuilds the
     * list; later values only rewrite the text of the item at position 2.
     */
    private fun updateSecondOption(statusString: Array<String>, value: HealthSettingValue?) {
        value ?: return
        val message = CommandParser.getOrNull(statusString, value.status.code) ?: ""
        val item = healthOptionAdapter.getItem(2)
        if (item == null) {
            // The label is set on the shared card object before refreshOptions, so the rebuilt
            // list already shows it.
            healthOptionItems.add(ReminderCards.sedentaryReminderCard)
            ReminderCards.sedentaryReminderCard.value = message
            refreshOptions()
        } else {
            item.value = message
            healthOptionAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Same pattern as updateSecondOption, for the drink-water card at position 3.
     */
    private fun updateThirdOption(statusString: Array<String>, value: HealthSettingValue?) {
        value ?: return
        val message = CommandParser.getOrNull(statusString, value.status.code) ?: ""
        val item = healthOptionAdapter.getItem(3)
        if (item == null) {
            // The card is appended to the base list and refreshOptions filters the whole list
            // again, rather than inserting the card straight into the adapter.
            healthOptionItems.add(ReminderCards.drinkWaterReminderCard)
            ReminderCards.drinkWaterReminderCard.value = message
            refreshOptions()
        } else {
            item.value = message
            healthOptionAdapter.notifyDataSetChanged()
        }
    }

    private fun refreshOptions(){
        // functionCard is null when no device record is cached, and it is passed to filterOut as
        // it is.
        val functionCard : String? = MiviRaDeviceCache.latestRecord?.device?.functionCard
        healthOptionAdapter.setItems(ReminderCards.filterOut(healthOptionItems, functionCard))
    }
    //endregion

    //region ----------------------------------- 系统生命周期 --------------------------------------
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = HealthOptionsContainerBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity so this list and the setting fragments it opens share one
        // instance and the same LiveData.
        viewModel = ViewModelProvider(requireActivity())[HealthOptionsViewModel::class.java]

        with(binding.titleBar) {
            backButton.setOnClickListener(this@HealthOptionsContainerFragment::onBackClick)
            titleText.setText(StringResourceIds.health_options)
        }

        healthOptionAdapter = HealthOptionAdapter(requireContext(), itemClickListener)
        // The first refresh shows the fixed cards before any LiveData value arrives.
        refreshOptions()

        binding.optionList.adapter = healthOptionAdapter
        binding.optionList.layoutManager = LinearLayoutManager(requireContext())

        // Read once and shared by all three observers as the lookup table from status code to
        // label.
        val assetString = resources.getStringArray(ArrayResourceIds.dial_health_options)
        viewModel.settingInfoLiveData.observe(viewLifecycleOwner) { onHealthInfoChanged(assetString, it) }
        viewModel.sedentaryLiveData.observe(viewLifecycleOwner) { updateSecondOption(assetString, it) }
        viewModel.drinkWaterLiveData.observe(viewLifecycleOwner) { updateThirdOption(assetString, it) }
    }
    //endregion
}
