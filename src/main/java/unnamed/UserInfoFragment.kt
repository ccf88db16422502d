/*
 * A profile-editing screen that shows nickname, gender, birthday, height, weight and step goal as
 * rows in a RecyclerView and lets the user change each one. Each row tap opens a picker dialog, or
 * a separate activity for the nickname, and every accepted pick writes into the fragment's
 * userInfo object and calls refreshItems. refreshItems rebuilds every row from that object and
 * enables the save button only when no row shows a placeholder. Save hands the object to the view
 * model, whose updateState codes drive a loading dialog and, on success, ActivityTracker.proceed.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.jieli.healthaide.ui.ContentActivity
import com.mivira.sdk.bean.user.MiviRaUserInfo

import java.util.Locale
import kotlin.math.roundToInt

/**
 * The number pickers and the birth picker are cached in fields while open, and each field is
 * cleared after a pick so the next open is seeded with the new value.
 */
class UserInfoFragment : AvatarPhotoFragment() {

    private lateinit var binding: UserInfoBinding
    private lateinit var viewModel: UserInfoViewModel
    private var loadingDialog: LoadingDialog? = null
    private var weightPicker: NumberPickerDialog? = null
    private var stepPicker: NumberPickerDialog? = null
    private var heightPicker: NumberPickerDialog? = null
    private var birthPicker: BirthDatePickerDialog? = null
    private lateinit var nickNameLauncher : ActivityResultLauncher<Intent>

    /**
     * Working copy that all pickers edit and that btnSave sends. It starts default-constructed and
     * is replaced by the view model's object when that is non-null.
     */
    private var userInfo = MiviRaUserInfo()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = UserInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this)[UserInfoViewModel::class.java]
        registerNickNameLauncher()
        viewModel.userInfo?.let {
            userInfo = it
        }
        // These defaults seed the pickers and also make the height and weight rows show values
        // rather than the not-set text, so those two rows never block saving on first load.
        if (userInfo.height <= 0) userInfo.height = 170
        if (userInfo.weight <= 0) userInfo.weight = 60f
        val commonAdapter = SettingsAdapter(requireActivity())
        binding.rvSettings.apply {
            this.adapter = commonAdapter
            layoutManager = LinearLayoutManager(requireContext())
            val dividerItemDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
            val dateDivider: Drawable?  = ResourcesCompat.getDrawable(resources, ResIds.listDivider, requireActivity().theme)
            if (dateDivider != null){
                dividerItemDecoration.setDrawable(dateDivider)
            }
            addItemDecoration(dividerItemDecoration)
        }
        binding.clTitle.tvMark.setText(StringResources.pageTitle)
        binding.clTitle.ivMark.visibility = View.GONE
        // Rows are dispatched by comparing their title with the localized strings, so the titles
        // set in refreshItems must stay identical to these; row order does not matter.
        commonAdapter.setOnItemClickListener { _, _, position ->
            val item = commonAdapter.getItem(position)
            when {
                item.title == getString(StringResources.nickname) -> {
                    val intent = Intent(requireContext(), ContentActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("nickname", userInfo.nickName)
                    intent.putExtra("fragment_data", bundle)
                    // The current nickname travels in the bundle, and the edited one comes back
                    // through nickNameLauncher, handled in registerNickNameLauncher.
                    ContentActivity.launchForResult(this, NicknameFragment::class.java.canonicalName, bundle, nickNameLauncher)
                }
                item.title == getString(StringResources.gender) -> {
                    showGenderPicker()
                }
                item.title == getString(StringResources.height) -> {
                    showHeightPicker()
                }
                item.title == getString(StringResources.weight) -> {
                    showWeightPicker()
                }
                item.title == getString(StringResources.targetStep) -> {
                    showStepPicker()
                }
                item.title == getString(StringResources.birthday) -> {
                    showBirthPicker()
                }
            }
        }

        binding.clTitle.tvAction.apply {
            this.textSize = 14f
            this.text = getString(StringResources.titleActionText)
            this.visibility = View.VISIBLE
            val color = ContextCompat.getColor(requireContext(), ColorResources.titleActionColor)
            this.setTextColor(color)
            this.setOnClickListener {
                // The title action calls the same proceed step that a successful save triggers,
                // without sending userInfo.
                ActivityTracker.proceed(requireActivity())
            }
        }
        binding.btnSave.setOnClickListener {
            // The outcome is reported back through updateState, observed below.
            viewModel.updateUserInfo(userInfo)
        }
        // This must run after the adapter is attached, because refreshItems only pushes the list
        // when rvSettings already holds a SettingsAdapter.
        refreshItems(userInfo)
        // Code 0 shows the loading dialog, 1 proceeds and then dismisses it, and 2 only dismisses
        // it; any other value is ignored. The observer is bound to the view lifecycle, so it stops
        // with the view.
        viewModel.updateState.observe(
            viewLifecycleOwner,
            Observer{ updateType ->
                when (updateType) {
                    0 -> showLoadingDialog()
                    1 -> {
                        ActivityTracker.proceed(requireActivity())
                        dismissLoadingDialog()
                    }
                    2 -> {
                        dismissLoadingDialog()
                    }
                    else -> {}
                }
            }
        )
    }

    /**
     * The cached dialog is reused when present. When none is cached, a dialog still registered
     * under the same tag, for example one restored by the fragment manager, is dismissed first, so
     * two are not stacked.
     */
    private fun showLoadingDialog() {
        var dialog = loadingDialog
        if (null == dialog) {
            (childFragmentManager.findFragmentByTag(LoadingDialog::class.java.canonicalName) as? LoadingDialog)?.dismissAllowingStateLoss()
            dialog = LoadingDialog()
            loadingDialog = dialog
        }
        dialog.show(childFragmentManager, LoadingDialog::class.java.canonicalName)
    }

    private fun dismissLoadingDialog() {
        // dismissAllowingStateLoss lets this run even after the state has been saved, and clearing
        // the field makes the next show build a fresh dialog.
        loadingDialog?.dismissAllowingStateLoss()
        loadingDialog = null
    }

    fun showBirthPicker() {
        val userInfo = this@UserInfoFragment.userInfo
        var dialog = birthPicker
        if (dialog == null) {
            // The dialog is seeded with the stored date only when it is created, and a month, day
            // or year of 0 is passed through unchanged.
            dialog = BirthDatePickerDialog(userInfo.birthYear, userInfo.birthMonth, userInfo.birthDay) { year, month, dayOfMonth ->
                this@UserInfoFragment.userInfo.birthYear = year
                this@UserInfoFragment.userInfo.birthMonth = month
                this@UserInfoFragment.userInfo.birthDay = dayOfMonth
                refreshItems(this@UserInfoFragment.userInfo)
                birthPicker?.dismiss()
                // Dropping the cached dialog makes the next open seed itself from the newly stored
                // date.
                birthPicker = null
            }
            birthPicker = dialog
        }
        // It shows only while resumed and not already showing, so repeated taps or taps during a
        // transition do not add a second copy.
        if (lifecycle.currentState == Lifecycle.State.RESUMED && !dialog.isShow()) {
            dialog.show(childFragmentManager, BirthDatePickerDialog::class.java.canonicalName)
        }
    }

    fun showHeightPicker() {
        val mCurrentUnit = UnitManager.getInstance().getCurrentUnit()
        val unitNameId: Int = UnitNameResolver.getResIdForValue(NameResType.CM, mCurrentUnit)
        // The converter maps between stored centimetres and the unit currently selected in
        // UnitManager.
        val convert: MeasureUnits = CmConverter().getConverter(mCurrentUnit)
        // Height is stored in cm. roundToInt rounds, so a converted 170.9 opens at 171.
        val currentHeight: Int = convert.toUnit(
            userInfo.height.toDouble()
        ).roundToInt()
        var dialog = heightPicker
        if (dialog == null) {
            // The 50–250 cm bounds are converted and then truncated to whole numbers in the
            // displayed unit.
            val min = convert.toUnit(50.0).toInt()
            val max = convert.toUnit(250.0).toInt()
            val title = getString(StringResources.height)
            val unit = getString(unitNameId)
            dialog = NumberPickerDialog.newInstance(
                min, max, title, unit, currentHeight
            ) { value ->
                userInfo.height = convert.fromUnit(value.toDouble()).roundToInt()
                refreshItems(userInfo)
                heightPicker?.dismiss()
                heightPicker = null
            }
            heightPicker = dialog
        }
        if (lifecycle.currentState == Lifecycle.State.RESUMED && !dialog.isShow()) {
            dialog.show(childFragmentManager, "chooseHeightDialog")
        }
    }

    fun showGenderPicker() {
        // Unlike the number pickers, this dialog is built anew on every open and is never cached.
        val genderDialog = ListPickerDialog()
        genderDialog.setCancelable(true)
        // The title is the label for the current gender: 0 gives genderLabelZero, and every other
        // value, including -1 for not set, gives genderLabelOne.
        genderDialog.title = getString(if (userInfo.gender == 0) StringResources.genderLabelZero else StringResources.genderLabelOne)
        genderDialog.setOnSelectListener { value ->
            if (value == genderDialog.getString(StringResources.genderLabelOne)){
                userInfo.gender = 1
            }else{
                userInfo.gender = 0
            }
            refreshItems(userInfo)
            genderDialog.dismiss()
        }
        genderDialog.show(childFragmentManager, ListPickerDialog::class.java.canonicalName)
    }

    fun showStepPicker() {
        // The stored step may be null, which refreshItems shows as not set; stepOrDefault only
        // supplies the picker's starting position.
        val currentStep: Int = userInfo.stepOrDefault
        var dialog = stepPicker
        if (dialog == null) {
            // The goal range is fixed at 2000 to 20000, independent of units.
            dialog = NumberPickerDialog.newInstance(
                2000, 20000,
                getString(StringResources.targetStep),
                getString(StringResources.stepUnit),
                currentStep
            ) { value ->
                userInfo.step = value
                refreshItems(userInfo)
                stepPicker?.dismiss()
                stepPicker = null
            }
            dialog!!.setStep(1000)
            stepPicker = dialog
        }
        if (lifecycle.currentState == Lifecycle.State.RESUMED && !dialog.isShow()) {
            dialog.show(childFragmentManager, "setTargetStep")
        }
    }

    fun showWeightPicker() {
        val mCurrentUnit = UnitManager.getInstance().getCurrentUnit()
        val unitNameId: Int = UnitNameResolver.getResIdForValue(NameResType.KG, mCurrentUnit)
        val convert: MeasureUnits = KgConverter().getConverter(mCurrentUnit)
        // Weight is stored in kilograms as a Float, and toInt truncates the converted value, so
        // 60.9 opens at 60.
        val currentWeight: Int = convert.toUnit(userInfo.weight.toDouble()).toInt()
        var weightDialog = weightPicker
        if (weightDialog == null) {
            // The 10–250 kg bounds are converted to the display unit and truncated.
            val min = convert.toUnit(10.0).toInt()
            val max = convert.toUnit(250.0).toInt()
            val title = getString(StringResources.weight)
            val unit = getString(unitNameId)
            weightDialog = NumberPickerDialog.newInstance(
                min, max, title, unit, currentWeight
            ) { value ->
                userInfo.weight = convert.fromUnit(value.toDouble()).toFloat()
                refreshItems(userInfo)
                weightPicker?.dismiss()
                weightPicker = null
            }
            weightPicker = weightDialog
        }
        if (lifecycle.currentState == Lifecycle.State.RESUMED && !weightDialog.isShow()) {
            weightDialog.show(childFragmentManager, "chooseWeight")
        }
    }

    /**
     * The full six-row list is rebuilt from the given object on every call, in the order nickname,
     * gender, birthday, height, weight, step. The save button's enabled state is then derived from
     * those rows.
     */
    fun refreshItems(userInfo: MiviRaUserInfo) {
        val list = mutableListOf<SettingsItem>()
        list.add(SettingsItem().apply {
            title = getString(StringResources.nickname)
            arrowVisible = true
            value =
                if (userInfo.nickName.isNullOrEmpty()) getString(StringResources.nicknameHint) else userInfo.nickName
        })
        list.add(SettingsItem().apply {
            title = getString(StringResources.gender)
            arrowVisible = true
            value =
                if (userInfo.gender == -1)
                    getString(StringResources.notSet)
                else
                    getString(if (userInfo.gender == 0) StringResources.genderLabelZero else StringResources.genderLabelOne)
        })
        list.add(SettingsItem().apply {
            title = getString(StringResources.birthday)
            arrowVisible = true
            val year: Int = userInfo.birthYear
            val month: Int = userInfo.birthMonth
            val day: Int = userInfo.birthDay
            // The date counts as not set if any part is 0. Otherwise it is shown unpadded as
            // year-month-day, so 1990, 5, 3 becomes 1990-5-3.
            value = if (year == 0 || month == 0 || day == 0) {
                getString(StringResources.notSet)
            } else "${userInfo.birthYear}-${userInfo.birthMonth}-${userInfo.birthDay}"
        })
        list.add(SettingsItem().apply {
            val measureUnit = UnitManager.getInstance().getCurrentUnit()
            val unitNameId: Int = UnitNameResolver.getResIdForValue(NameResType.CM, measureUnit)
            val convert: MeasureUnits = CmConverter().getConverter(measureUnit)
            title = getString(StringResources.height)
            arrowVisible = true
            // A height of 170 cm shown in centimetres becomes "170" followed by a space and the
            // unit name, and rounding keeps it consistent with the picker's starting value.
            value = if (userInfo.height > 0) convert.toUnit(userInfo.height.toDouble())
                .roundToInt().toString() + " " + getString(unitNameId) else getString(StringResources.notSet)
        })
        list.add(SettingsItem().apply {
            val measureUnit = UnitManager.getInstance().getCurrentUnit()
            val unitNameId: Int = UnitNameResolver.getResIdForValue(NameResType.KG, measureUnit)
            val convert: MeasureUnits = KgConverter().getConverter(measureUnit)
            title = getString(StringResources.weight)
            arrowVisible = true
            value =
                if (userInfo.weight > 0) String.format(
                    Locale.CHINA, "%.1f%s", convert.toUnit(userInfo.weight.toDouble()),
                    getString(unitNameId)
                ) else getString(StringResources.notSet)
        })
        list.add(SettingsItem().apply {
            title = getString(StringResources.targetStep)
            arrowVisible = true
            // A null step shows the not-set text; otherwise the step is passed to the
            // stepValueFormat resource.
            value = if (userInfo.step == null) getString(StringResources.notSet) else
                getString(StringResources.stepValueFormat, userInfo.step)
        })
        val commonAdapter = binding.rvSettings.adapter
        // If the adapter is some other type, the list is dropped, but the save button is still
        // updated below.
        if (commonAdapter is SettingsAdapter) {
            commonAdapter.setList(list)
        }
        // Saving stays disabled while any item still shows a placeholder
        for (v in list) {
            // The check compares display text, so a nickname that happens to equal the hint text
            // also keeps saving disabled.
            if (v.value == getString(StringResources.notSet)) {
                binding.btnSave.isEnabled = false
                return
            } else if (v.value == getString(StringResources.nicknameHint)) {
                binding.btnSave.isEnabled = false
                return
            }
        }
        binding.btnSave.isEnabled = true
    }

    /**
     * Called from onViewCreated, so the launcher exists before any nickname row click can use it.
     */
    private fun registerNickNameLauncher(){
        nickNameLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){ result ->
            val data = result.data ?: return@registerForActivityResult
            when(result.resultCode){
                Activity.RESULT_OK -> {
                    val name = data.getStringExtra("nickname")
                    // A missing nickname extra stores an empty string, which refreshItems shows as
                    // the hint, disabling save.
                    userInfo.nickName = name ?: ""
                    refreshItems(userInfo)
                }
                else -> {}
            }
        }
    }
}
