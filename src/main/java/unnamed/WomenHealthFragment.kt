/*
 * Shows the menstrual phase screen: a date view bound to the view model's date range, labels for
 * the current phase and advice, and a button that opens the data-entry screen. Placeholder text
 * stays until the SDK's women-health LiveData delivers data; each update sets a baseline on the
 * date view and shows today's phase. Tapping a single date asks the view model for that day's
 * phase and renders it through showPhaseInfo.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.jieli.healthaide.ui.ContentActivity
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.health.womenhealth.MenstruationPhase
import java.util.Calendar

class WomenHealthFragment : BaseFragment() {
    lateinit var binding: WomenHealthBinding

    lateinit var viewModel: WomenHealthViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = WomenHealthBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so fragments of the same activity share this view model
        // instance.
        viewModel = ViewModelProvider(requireActivity())[WomenHealthViewModel::class.java]
        binding.o.d.setText(R.string.title_women_health)
        binding.o.b.setOnClickListener { activity?.finish() }
        // Placeholders that remain if the LiveData only ever holds null.
        binding.k.setText("--")
        binding.l.setText("--")
        binding.j.setText("--")
        binding.p.setText(R.string.no_menstruation_record)
        binding.b.bind(
            viewModel.startDate.timeInMillis,
            viewModel.endDate.timeInMillis
        )
        // Range selections are only logged.
        binding.b.setOnDateRangeSelectedListener { _, selected, start, end ->
            Logger.tag("WomenHealth")
                .log(4, "selected = $selected, start = $start, endDate = $end")
        }
        binding.b.setOnSingleDateSelectedListener { selected ->
            val pair = viewModel.queryPhase(selected.toCalendar())
            Logger.tag("WomenHealth").log(3, "selectedDate = $selected, pair = $pair")
            showPhaseInfo(pair)
        }
        binding.d.setText(R.string.input_women_health_data)
        // Observed with the view lifecycle, so updates stop when the view is destroyed and are
        // delivered again when it is recreated.
        SdkManager.getInstance().appDataViewModel.getWomenHealthLiveData().observe(viewLifecycleOwner) {
            Logger.tag("WomenHealth").log(3, "收到女性健康数据更新 : $it")
            it ?: return@observe
            binding.d.setText(R.string.editor_women_health_data)
            binding.j.setText(getString(R.string.menstruation_cycle_day, it.period.toString()))
            // The baseline is built from the record's start date, period and duration together
            // with the fixed values 10 and 20.
            val baseline = RangeBaseline(
                CalendarDay(it.year, it.month, it.day),
                it.period, it.duration,
                10, 20
            )
            binding.b.setRangeBaseline(baseline)
            // After the baseline changes, today's phase is recomputed, so the labels follow the
            // new data rather than a previously tapped date.
            val pair = viewModel.queryPhase(Calendar.getInstance())
            showPhaseInfo(pair)
        }
        binding.d.setOnClickListener {
            ContentActivity.startContentActivity(
                requireContext(), HealthInputFragment::class.java.canonicalName
            )
        }
    }

    /**
     * A null pair resets the labels to dashes and shows the missing-period message. Otherwise the
     * phase picks the name and advice strings, and the second value fills the days text; for
     * (Ovulation, 3) that text is formatted from "3".
     */
    fun showPhaseInfo(pair: Pair<MenstruationPhase, Int>?) {
        if (pair == null) {
            binding.k.setText("--")
            binding.l.setText(getString(R.string.phase_days_information, "--"))
            binding.p.setText(R.string.lack_menstruation_period_info)
            return
        }
        when (pair.first) {
            MenstruationPhase.Menstrual -> {
                binding.k.setText(R.string.menstruation_menstrual_phase)
                binding.p.setText(R.string.menstruation_menstrual_phase_advice)
            }

            MenstruationPhase.Ovulation -> {
                binding.k.setText(R.string.menstruation_ovulation_phase)
                binding.p.setText(R.string.menstruation_ovulation_phase_advice)
            }

            MenstruationPhase.Safety -> {
                binding.k.setText(R.string.menstruation_safety_phase)
                binding.p.setText(R.string.menstruation_safety_phase_advice)
            }
        }
        binding.l.text = getString(R.string.phase_days_information, pair.second.toString())
    }
}
