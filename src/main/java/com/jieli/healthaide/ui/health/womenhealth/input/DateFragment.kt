/*
 * Shows a date picker limited to the last three calendar months up to now, with today preselected.
 * On Next, the chosen date goes into the activity-scoped WomenHealthViewModel and the app
 * navigates to the duration step. That view model is shared with the other input fragments, so the
 * date stays available to them.
 */
package com.jieli.healthaide.ui.health.womenhealth.input

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import java.util.Calendar
import unnamed.BaseFragment
import unnamed.DateBinding
import unnamed.R
import unnamed.WomenHealthViewModel

class DateFragment : BaseFragment() {

    private lateinit var binding: DateBinding
    private lateinit var viewModel: WomenHealthViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DateBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity())[WomenHealthViewModel::class.java]

        // 设置日历显示范围 - 最近3个月
        val calendar = Calendar.getInstance()
        val currentDate = calendar.time
        // The order matters: subtract three months, then move to day 1. On the 15th of month M
        // this gives day 1 of month M-3. The time of day is not cleared.
        calendar.add(Calendar.MONTH, -3) // 向前3个月
        calendar.set(Calendar.DAY_OF_MONTH, 1) // 设置为当月第一天
        val minDate = calendar.time

        binding.datePicker.setRange(
            minDate.time, // 最小日期：3个月前的第一天
            currentDate.time, // 最大日期：当前日期
            currentDate.time // 默认选中当前日期
        )
        binding.btnNext.setOnClickListener {
            // setValue must run on the main thread, which is where click listeners run.
            viewModel.selectedDate.setValue(binding.datePicker.getSelectedDate())
            NavHostFragment.findNavController(this).navigate(R.id.action_womenHealthSetupActivity_to_DurationFragment)
        }
    }
}
