/*
 * Screen for heart-rate measurement settings. onCreateView wires the enable switch and the two
 * mode rows so that each one edits the cached heartRateMeasure in place and sends it through
 * viewModel. onViewCreated creates the HealthSettingViewModel and redraws from
 * settingInfoLiveData. A user action therefore changes the screen only after new setting info is
 * observed.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.jieli.healthaide.ui.device.health.HealthSettingViewModel
import com.jieli.jl_rcsp.model.device.health.HealthSettingInfo

class HeartRateSettingFragment : BaseFragment2() {

    private lateinit var binding: HeartRateSettingBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =HeartRateSettingBinding.inflate(inflater, container, false)

        binding.normalModeLayout.setOnClickListener {
            // If no setting info is cached yet the tap does nothing; otherwise mode 0 is written
            // into the cached measure before it is sent.
            viewModel.healthSettingInfo?.heartRateMeasure?.run {
                mode = 0
                viewModel.updateHeartRateMeasure(this)
            }
        }

        binding.smartModeLayout.setOnClickListener {
            viewModel.healthSettingInfo?.heartRateMeasure?.run {
                mode = 1
                viewModel.updateHeartRateMeasure(this)
            }
        }

        // updateHeartRateUi sets this switch with setCheckedNoEvent, so only a user toggle reaches
        // this listener and sends an update.
        binding.enableSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.healthSettingInfo?.heartRateMeasure?.run {
                isEnable = isChecked
                viewModel.updateHeartRateMeasure(this)
            }
        }

        binding.titleBar.backButton.setOnClickListener {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        binding.titleBar.titleText.setText(R.string.heart_rate_setting_title)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(HealthSettingViewModel::class.java)

        viewModel.settingInfoLiveData.observe(viewLifecycleOwner) { settingInfo: HealthSettingInfo? ->
            updateHeartRateUi(settingInfo)
        }
    }

    private fun updateHeartRateUi(settingInfo: HealthSettingInfo?) {
        if (settingInfo == null) return
        val measure =settingInfo.heartRateMeasure
        val enable = measure.isEnable
        // When measurement is disabled, both mode rows are dimmed to 40% opacity and made
        // unclickable.
        val alpha = if (enable) 1.0f else 0.4f

        binding.enableSwitch.setCheckedNoEvent(measure.isEnable)
        binding.smartModeLayout.isClickable = enable
        binding.normalModeLayout.isClickable = enable
        binding.smartModeLayout.alpha = alpha
        binding.normalModeLayout.alpha = alpha

        // Mode 1 shows ivHeartRateReal and mode 0 shows ivHeartRateSmart; when measurement is
        // disabled both are hidden whatever the mode.
        val mode = measure.mode
        binding.ivHeartRateReal.visibility =
            if (mode == 1.toByte() && enable) View.VISIBLE else View.GONE
        binding.ivHeartRateSmart.visibility =
            if (mode == 0.toByte() && enable) View.VISIBLE else View.GONE
    }
}
