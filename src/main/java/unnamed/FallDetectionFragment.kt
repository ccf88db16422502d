/*
 * Shows and edits the fall-detection settings kept by the inherited viewModel. Every
 * HealthSettingInfo delivered by settingInfoLiveData redraws the switch, the three mode rows and
 * the emergency contact row. Switch toggles and mode taps change the FallDetection object from
 * viewModel.healthSettingInfo in place and pass it to updateFallDetection. The screen therefore
 * changes only when new setting info is observed. Each mode row keeps its mode number as a Byte
 * view tag, which onClick reads back.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.model.device.health.FallDetection
import com.jieli.jl_rcsp.model.device.health.HealthSettingInfo

class FallDetectionFragment : BaseFragment2(), View.OnClickListener {

    /**
     * Assigned in onCreateView, so reading it before the view exists throws for an uninitialized
     * lateinit.
     */
    private lateinit var binding: FallDetectionBinding

    fun onBackClick(view: View) {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FallDetectionBinding.inflate(inflater, container, false)
        binding.topBar.ibBack.setOnClickListener(::onBackClick)
        binding.topBar.tvTitle.setText(R.string.fall_detection)
        // setOnClickListener makes these rows clickable, and bindFallDetection later overrides
        // isClickable from the device state.
        binding.tvMode0.setOnClickListener(this)
        binding.tvMode1.setOnClickListener(this)
        binding.tvMode2.setOnClickListener(this)
        // Each mode item carries its mode value as a Byte tag, read back in onClick
        binding.tvMode0.tag = 0.toByte()
        binding.tvMode1.tag = 1.toByte()
        binding.tvMode2.tag = 2.toByte()
        binding.contactLayout.setOnClickListener(::openContactPage)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Redraws every time the settings change; a null value or a missing fallDetection leaves
        // the views as they are.
        viewModel.settingInfoLiveData.observe(viewLifecycleOwner, ::bindFallDetection)
        // The switch listener only writes the new state back through the view model and never
        // redraws; redrawing comes from the observer above.
        binding.switchFallDetection.setOnCheckedChangeListener(::onFallSwitchChanged)
    }

    private fun openContactPage(view: View) {
        ContentActivity.startContentActivity(requireContext(), FallDetectionContactFragment::class.java.canonicalName)
    }

    private fun bindFallDetection(info: HealthSettingInfo?) {
        if (info == null) return
        val fallDetection = info.fallDetection ?: return
        val enable = fallDetection.isEnable
        // Rows that cannot be used are dimmed to 40% opacity and are also made unclickable below.
        val alpha = if (enable) 1.0f else 0.4f
        binding.switchFallDetection.setCheckedImmediatelyNoEvent(enable)
        // Only the row that matches the current mode gets a check. For example, with detection on
        // and mode 1, tvMode1 shows ic_check and the other two rows get 0, which means no
        // drawable.
        binding.tvMode0.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            getModeIcon(fallDetection, 0),
            0
        )
        binding.tvMode1.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            getModeIcon(fallDetection, 1),
            0
        )
        binding.tvMode2.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            getModeIcon(fallDetection, 2),
            0
        )
        binding.tvMode0.isClickable = enable
        binding.tvMode1.isClickable = enable
        binding.tvMode2.isClickable = enable
        binding.tvMode0.alpha = alpha
        binding.tvMode1.alpha = alpha
        binding.tvMode2.alpha = alpha
        // The contact entry is only usable when detection is on and mode 2 is selected
        val emergencyEnable = enable && fallDetection.mode.toInt() == 2
        val emergencyAlpha = if (emergencyEnable) 1.0f else 0.4f
        binding.contactLayout.alpha = emergencyAlpha
        binding.contactLayout.isClickable = emergencyEnable
        // A null or blank contact shows the please_setting prompt in place of a name.
        var emergencyName = fallDetection.contact
        if (emergencyName.isNullOrBlank()) {
            emergencyName = getString(R.string.please_setting)
        }
        binding.tvContact.text = emergencyName
    }

    private fun getModeIcon(fallDetection: FallDetection, mode: Int): Int {
        // Returns 0, meaning no icon, whenever detection is off, so no row is checked while the
        // feature is disabled.
        return if (fallDetection.isEnable && fallDetection.mode.toInt() == mode) R.drawable.ic_check else 0
    }

    private fun onFallSwitchChanged(compoundButton: CompoundButton, enable: Boolean) {
        // When there is no setting info or no fallDetection, nothing is sent, and the switch keeps
        // its new position.
        viewModel.healthSettingInfo?.fallDetection?.also {
            it.isEnable = enable
            viewModel.updateFallDetection(it)
        }
    }

    override fun onClick(view: View?) {
        // A view without a Byte tag is ignored. Only the mode changes here; isEnable stays as the
        // device last reported it.
        val mode = view?.tag as? Byte ?: return
        viewModel.healthSettingInfo?.fallDetection?.also {
            it.mode = mode
            viewModel.updateFallDetection(it)
        }
    }
}
