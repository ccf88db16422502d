/*
 * Offers a cycle length of 25 to 60 days on a wheel that starts at 30 and is styled like the
 * duration step. On Next, it writes the value to period in the activity-scoped
 * WomenHealthViewModel and then calls saveData there. The date and duration set in earlier steps
 * live in that same view model.
 */
package com.jieli.healthaide.ui.health.womenhealth.input

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.contrarywind.view.WheelView
import unnamed.BaseFragment
import unnamed.DensityUtil
import unnamed.PeriodBinding
import unnamed.R
import unnamed.WomenHealthViewModel

class PeriodFragment : BaseFragment() {

    private lateinit var binding: PeriodBinding
    private lateinit var viewModel: WomenHealthViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PeriodBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity())[WomenHealthViewModel::class.java]
        // Thirty-six values, 25 through 60. The adapter and the click handler both index this
        // list.
        val periodDaysList = (25..60).toList()

        // 自定义配置滚轮
        binding.wheelView.apply {
            setItemsVisibleCount(5)
            setTextColorCenter(ContextCompat.getColor(requireContext(), R.color.wheel_text_center))
            setTextColorOut(ContextCompat.getColor(requireContext(), R.color.wheel_text_out))
            setTextSize(DensityUtil.dp(10f))
            setLineSpacingMultiplier(2.0f)
            setDividerType(WheelView.DividerType.WRAP)
            setDividerColor(Color.parseColor("#e9e9eb"))

            adapter = PeriodWheelAdapter(periodDaysList)
            val defaultPeriod = 30
            // 30 is at index 5 of 25..60. If indexOf returns -1, index 0 is used, which reads as
            // 25 days.
            val index = periodDaysList.indexOf(defaultPeriod)
            currentItem = if (index == -1) 0 else index
        }

        binding.btnNext.setOnClickListener {
            // Each wheel position maps back through the same list, so position 35 reads as 60
            // days.
            val selectedPeriod = periodDaysList[binding.wheelView.currentItem]

            // 保存週期
            viewModel.period.setValue(selectedPeriod)

            // Last input step: the period is set first, then saveData() is called instead of
            // navigating on.
            viewModel.saveData()
        }
    }

}
