/*
 * Shows and edits the fall-detection emergency contact. The observed setting info fills both the
 * read-only text and the edit field. The edit button switches to the edit layout. Save checks the
 * entered number, writes it into the view model's fall-detection settings and sends them, with the
 * save button disabled until the callback answers.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jieli.jl_rcsp.model.device.health.HealthSettingInfo

class FallDetectionContactFragment : BaseFragment2() {

    /**
     * Public so the save callback can re-enable the save button; it is set in onCreateView, and
     * reading it before then throws.
     */
    lateinit var binding: FragmentFallContactBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFallContactBinding.inflate(inflater, container, false)
        binding.layoutTopbar.tvTitle.setText(R.string.fall_detection_contact)
        binding.layoutTopbar.btnBack.setOnClickListener { v -> onBackClicked(v) }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to the view's lifecycle, so updates stop once the view goes away.
        viewModel.settingInfoLiveData.observe(viewLifecycleOwner) { info ->
            showContact(info)
        }
        binding.btnEdit.setOnClickListener { v -> showEditMode(v) }
        binding.btnSave.setOnClickListener { v -> saveContact(v) }
    }

    private fun onBackClicked(v: View) {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    private fun showContact(info: HealthSettingInfo?) {
        val fallDetection = info?.fallDetection ?: return
        // A null or empty contact shows the placeholder string, which is also copied into the edit
        // field.
        val contact = fallDetection.contact?.takeIf { it.isNotEmpty() }
            ?: getString(R.string.contact_not_set)

        binding.tvContact.text = contact
        binding.etContact.setText(contact)
    }

    private fun showEditMode(v: View) {
        binding.layoutDisplay.visibility = View.GONE
        binding.layoutEdit.visibility = View.VISIBLE
        binding.btnSave.visibility = View.VISIBLE
    }

    private fun saveContact(v: View) {
        // Does nothing if the settings have not loaded yet.
        val info = viewModel.healthSettingInfo ?: return
        val fallDetection = info.fallDetection ?: return
        val editable: String = DensityUtil.getEditTextString(binding.etContact)
        if (editable.isEmpty()) {
            ToastUtil.showToast(requireContext(), R.string.contact_empty_tip)
            return
        }
        if (!PhoneNumberValidator.isValid(editable)) {
            ToastUtil.showToast(requireContext(), R.string.invalid_phone_number_tip)
            return
        }
        // Changes the settings object held by the view model before the save is confirmed.
        fallDetection.contact = editable
        // Blocks repeated taps until ContactSaveCallback re-enables the button on success or
        // error.
        binding.btnSave.isClickable = false
        viewModel.saveFallDetection(fallDetection, ContactSaveCallback(this@FallDetectionContactFragment))
    }
}
