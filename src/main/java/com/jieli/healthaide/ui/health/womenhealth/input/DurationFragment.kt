/*
 * Lets the user pick a duration of 2 to 10 days on a wheel that starts at 7. On Next, the choice
 * goes into the activity-scoped WomenHealthViewModel and the app navigates to the period step. The
 * wheel's adapter and the click handler index the same list, so the wheel position maps straight
 * back to a day count.
 */
package com.jieli.healthaide.ui.health.womenhealth.input

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.contrarywind.view.WheelView
import unnamed.BaseFragment
import unnamed.DensityUtil
import unnamed.DurationBinding
import unnamed.R
import unnamed.WomenHealthViewModel

class DurationFragment : BaseFragment() {

    private lateinit var binding: DurationBinding
    private lateinit var viewModel: WomenHealthViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DurationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity())[WomenHealthViewModel::class.java]
        // Nine values, 2 through 10. The adapter and the click handler must read this same list.
        val durationDaysList = (2..10).toList()

        val colorCenter = ContextCompat.getColor(requireContext(), R.color.wheel_text_center)
        val colorOut = ContextCompat.getColor(requireContext(), R.color.wheel_text_out)
        binding.wheelView.apply {
            setItemsVisibleCount(5)
            setTextColorCenter(colorCenter)
            setTextColorOut(colorOut)
            setTextSize(DensityUtil.dp(10f))
            setLineSpacingMultiplier(2.0f)
            setDividerType(WheelView.DividerType.WRAP)
            setDividerColor(Color.parseColor("#e9e9eb"))
            adapter = DurationWheelAdapter(durationDaysList)
            val defaultDuration = 7
            // In 2..10 the default 7 is at index 5. If indexOf finds no match it returns -1, and
            // the wheel then starts on the first item.
            val index = durationDaysList.indexOf(defaultDuration)
            currentItem = if (index == -1) 0 else index
        }

        binding.btnNext.setOnClickListener {
            // currentItem 0 reads as 2 days and 8 reads as 10. The range of currentItem matches
            // the adapter's item count, which is the list size.
            val selectedDuration = durationDaysList[binding.wheelView.currentItem]
            viewModel.duration.setValue(selectedDuration)
            NavHostFragment.findNavController(this).navigate(R.id.action_DurationFragment_to_PeriodFragment)
        }
    }
}
