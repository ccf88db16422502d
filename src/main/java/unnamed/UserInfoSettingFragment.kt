/*
 * Shows and edits the user's profile (avatar, nickname, gender, birthday, height, weight and daily
 * step goal) as a clickable settings list. When the shared user-info LiveData emits,
 * updateUserInfoView rebuilds the rows; a row click is matched by its title and opens the picker
 * or screen for that field. Each picker callback writes into userInfoViewModel's user info and
 * saves it with updateUserInfo. Birthday, height and weight are also copied into
 * healthSettingViewModel's health settings and sent to the device. The view model's update state
 * shows or hides one shared loading dialog.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.healthaide.ui.device.health.HealthSettingViewModel
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.user.MiviRaUserInfo
import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToInt

class UserInfoSettingFragment : AvatarPhotoFragment() {

    /**
     * Assigned in onCreateView, so it must not be read before the view is inflated.
     */
    lateinit var binding: UserInfoSettingBinding

    /**
     * Holds the single loading dialog; null means none has been created since the last dismissal.
     */
    private var loadingDialog: LoadingDialog? = null
    private fun dismissDialog() {
        if (loadingDialog != null && loadingDialog?.isShow == true) {
            // Dismissing while allowing state loss keeps this from throwing if the state observer
            // fires after the fragment state has been saved.
            loadingDialog?.dismissAllowingStateLoss()
        }
        // Cleared in every case, so the next loading state builds a fresh dialog instead of
        // reusing a dismissed one.
        loadingDialog = null
    }

    //region 个人信息选择
    private fun pickGender() {
        val dialog = ListPickerDialog().apply {
            isCancelable = true
        }
        val info = SdkManager.getInstance().appDataViewModel.getUserInfo()
        // 0: male, 1: female
        val gender = info?.gender ?: 0
        // The title shows the current gender, with a missing user info treated as 0 (male).
        dialog.title =
            getString(if (gender == 0) StringRes.male else StringRes.female)
        dialog.setOnSelectListener { item: String ->
            val userinfo = userInfoViewModel.userInfo
            if (userinfo != null) {
                // Only an exact match with the female label stores 1; any other selected item
                // stores 0.
                if (item == getString(StringRes.female)) {
                    userinfo.gender = 1
                } else {
                    userinfo.gender = 0
                }
                dialog.dismiss()
                // If the view model has no user info, the selection is ignored and the dialog
                // stays open.
                userInfoViewModel.updateUserInfo(userinfo)
            }
        }
        dialog.show(childFragmentManager, ListPickerDialog::class.java.canonicalName)
    }

    private fun pickBirthday() {
        // With no user info loaded the picker is not shown at all.
        val userInfo = userInfoViewModel.userInfo ?: return
        val dialog = BirthDatePickerDialog(
            userInfo.birthYear, userInfo.birthMonth, userInfo.birthDay
        )
        { year, month, day ->
            userInfo.birthYear = year
            userInfo.birthMonth = month
            userInfo.birthDay = day
            logTag.log(6, "$year-$month-$day")
            //更新 健康设置 , 并下发生效
            healthSettingViewModel.healthSettingInfo?.let {
                // The device-side copy stores month and day as bytes and is sent only when the
                // health settings and their user info both exist; the profile is saved either way.
                it.userInfo?.let { userInfo ->
                    userInfo.birthYear = year
                    userInfo.birthMonth = month.toByte()
                    userInfo.birthDay = day.toByte()

                    logTag.log(4, "将用户信息传递给设备 : birth = $year-$month-$day")
                    healthSettingViewModel.sendUserInfo(userInfo!!)
                }

            }

            userInfoViewModel.updateUserInfo(userInfo)
        }
        dialog.show(childFragmentManager, BirthDatePickerDialog::class.java.canonicalName)
    }


    private fun pickHeight() {
        val unitType = UnitManager.getInstance().unitType
        val heightUnitStr = UnitNameResolver.getResIdForValue(NameResType.CM, unitType)
        val cmConverter = CmConverter().getConverter(unitType)
        val userInfo = SdkManager.getInstance().appDataViewModel.getUserInfo()
        val height = userInfo?.height ?: 0
        // The picker's range is fixed at 50 to 250 cm, converted to the current display unit and
        // truncated. A stored height of 0 (unset) starts the picker at the converted value of 0.
        val dialog = NumberPickerDialog.newInstance(
            cmConverter.toUnit(50.0).toInt(),
            cmConverter.toUnit(250.0).toInt(),
            getString(StringRes.height),
            getString(heightUnitStr),
            cmConverter.toUnit(height.toDouble()).roundToInt()
        ) { pick: Int ->

            val userInfo = userInfoViewModel.userInfo ?: return@newInstance
            // The picked value is in display units, so it is converted back to centimetres, rounded.
            val heightCM = cmConverter.fromUnit(pick.toDouble()).roundToInt()
            userInfo.height = heightCM


            //更新 健康设置 , 并下发生效
            healthSettingViewModel.healthSettingInfo?.let {
                it.userInfo?.let { userInfo ->
                    userInfo.height = heightCM.toShort()
                    logTag.log(4, "将用户信息传递给设备 : height = $heightCM")
                    healthSettingViewModel.sendUserInfo(userInfo!!)
                }
            }
            // Runs after the device send, so the profile is saved with the same centimetre value
            // the device received.
            userInfoViewModel.updateUserInfo(userInfo)
        }
        dialog.show(childFragmentManager, dialog.javaClass.canonicalName)
    }

    private fun pickStep() {
        val userInfo = SdkManager.getInstance().appDataViewModel.getUserInfo()
        val step = userInfo?.stepOrDefault ?: 0
        var formatStep = step

        // 步数必须是整千的
        if (formatStep % 1000 != 0) {
            // Integer division drops the remainder. For example 7500 becomes 7000, and 500 becomes
            // 0, which the clamp below raises to 2000.
            formatStep = formatStep / 1000 * 1000
        }

        // 步数的范围
        val minStep = 2000
        val maxStep = 20000

        // 格式化一下
        formatStep = RangeUtils.clamp(formatStep, minStep, maxStep)
        val dialog: NumberPickerDialog = NumberPickerDialog.newInstance(
            minStep,
            maxStep,
            getString(StringRes.stepPickerTitle),
            getString(StringRes.stepPickerMessage),
            formatStep
        ) {
            val userInfo = userInfoViewModel.userInfo ?: return@newInstance
            userInfo.step = it
            // The goal is set as the target steps and also stored on the profile before the
            // profile is saved.
            userInfoViewModel.setTargetSteps(it);
            userInfoViewModel.updateUserInfo(userInfo)
        }

        // Together with the 2000 to 20000 range, a step of 1000 limits the picks to whole
        // thousands, matching the rounding above.
        dialog.setStep(1000)
        dialog.show(childFragmentManager, dialog.javaClass.canonicalName)
    }

    private fun pickWeight() {
        val unitType = UnitManager.getInstance().unitType
        val weightUnitStr = UnitNameResolver.getResIdForValue(NameResType.KG, unitType)
        val kgConverter = KgConverter().getConverter(unitType)
        val userInfo = SdkManager.getInstance().appDataViewModel.getUserInfo()
        val kg = userInfo?.weight ?: 0.0F
        val dialog = NumberPickerDialog.newInstance(
            kgConverter.toUnit(10.0).toInt(),
            kgConverter.toUnit(250.0).toInt(),
            getString(StringRes.weight),
            getString(weightUnitStr),
            kgConverter.toUnit(kg.toDouble()).toInt()
        ) { pick: Int ->
            val weightKG = kgConverter.fromUnit(pick.toDouble()).toFloat()
            // The entry is stamped with the current time, and saving is handed to saveWeight.
            saveWeight(Calendar.getInstance(), weightKG)
        }
        dialog.show(childFragmentManager, dialog.javaClass.canonicalName)
    }

    /**
     * Rebuilds the full row list on each emission. A null info leaves the current rows unchanged.
     */
    private fun updateUserInfoView(info: MiviRaUserInfo?) {
        if (info == null) {
            return
        }

        val itemList = mutableListOf<SettingItem>()
        // 头像
        run {
            val item = SettingItem()
            item.title = getString(StringRes.avatar)
            item.isShowArrow = true
            if (info.headImg.isNullOrEmpty()) {
                item.imageRes = ResIds.defaultAvatar
            } else {
                item.imageUrl = info.headImg
            }
            itemList.add(item)
        }
        // 昵称
        run {
            val item = SettingItem()
            item.title = getString(StringRes.nickname)
            item.isShowArrow = true
            if (info.nickName.isNullOrEmpty()) {
                item.value = getString(StringRes.defaultNickname)
            } else {
                item.value = info.nickName
            }
            itemList.add(item)
        }
        // 性别
        run {
            val item = SettingItem()
            item.title = getString(StringRes.gender)
            item.isShowArrow = true
            // -1 means unset; 0 shows male, and any other value shows female.
            if (info.gender == -1) {
                item.value = getString(StringRes.notSet)
            } else {
                val gender =
                    getString(if (info.gender == 0) StringRes.male else StringRes.female)
                item.value = gender
            }
            itemList.add(item)
        }
        // 生日
        run {
            // A zero in any one of year, month or day counts as unset, so partial dates are never
            // shown.
            val isNotSet = info.birthYear == 0 || info.birthMonth == 0 || info.birthDay == 0
            val item = SettingItem()
            item.title = getString(StringRes.birthday)
            item.isShowArrow = true
            if (isNotSet) {
                item.value = getString(StringRes.notSet)
            } else {
                item.value = "${info.birthYear}-${info.birthMonth}-${info.birthDay}"
            }
            itemList.add(item)
        }
        // 身高
        run {
            val item = SettingItem()
            item.title = getString(StringRes.height)
            item.isShowArrow = true
            val heightCM = info.height
            val cmStr = getString(StringRes.heightUnit)
            // Zero or negative heights show as not set; otherwise the value is shown with a space,
            // for example "172 cm".
            if (heightCM > 0) {
                item.value = "$heightCM $cmStr"
            } else {
                item.value = getString(StringRes.notSet)
            }
            itemList.add(item)
        }
        // 体重
        run {
            val item = SettingItem()
            item.title = getString(StringRes.weight)
            item.isShowArrow = true
            val weightKG = info.weight
            val kgStr = getString(StringRes.weightUnit)
            if (weightKG > 0) {
                // The fixed locale keeps the decimal point whatever the device locale. A weight of
                // 70.5 with the unit "kg" shows as "70.5kg", with no space.
                val clipboardLabel = String.format(Locale.CHINA, "%.1f%s", weightKG, kgStr)
                item.value = clipboardLabel
            } else {
                item.value = getString(StringRes.notSet)
            }
            itemList.add(item)
        }
        // 步数
        run {
            val item = SettingItem()
            item.title = getString(StringRes.step)
            item.isShowArrow = true
            val step = info.stepOrDefault
            val stepStr = getString(StringRes.stepValueFormat, step)
            item.value = stepStr
            itemList.add(item)
        }

        val adapter = binding.recyclerView.adapter
        // Rows are replaced only if the adapter is the ListItemAdapter installed in onCreateView.
        if (adapter is ListItemAdapter) {
            adapter.setList(itemList)
        }
    }

    /**
     * Initialised in onViewCreated and read only from the picker callbacks and saveWeight, which
     * run after the list has been filled.
     */
    private lateinit var healthSettingViewModel: HealthSettingViewModel

    //endregion

    fun saveWeight(calendar: Calendar?, weight: Float) {
        val userInfo = userInfoViewModel.userInfo ?: return
        userInfo.weight = weight

        //更新 健康设置 , 并下发生效
        healthSettingViewModel.healthSettingInfo?.let {
            it.userInfo?.let { userInfo ->
                userInfo.weight = weight.toInt().toShort()
                Logger.log(4, "将用户信息传递给设备 : weight = $weight")
                healthSettingViewModel.sendUserInfo(userInfo!!)
            }
        }
        // A null calendar throws here. By this point the device may already have received the new
        // weight, but nothing has been persisted yet.
        userInfoViewModel.saveWeight(calendar!!.timeInMillis, weight)
        userInfoViewModel.updateUserInfo(userInfo)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = UserInfoSettingBinding.inflate(inflater, container, false)
        val activity = requireActivity()
        val adapter = ListItemAdapter(activity)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        val decoration = DividerItemDecoration(
            requireContext(), DividerItemDecoration.VERTICAL
        )
        val drawable = ResourcesCompat.getDrawable(
            resources, ResIds.divider, getActivity()?.theme
        )
        if (drawable != null) {
            decoration.setDrawable(drawable)
            binding.recyclerView.addItemDecoration(decoration)
        }
        binding.titleBar.titleText.setText(StringRes.userInfoTitle)
        // Rows are routed by comparing their titles with the same string resources used in
        // updateUserInfoView, so a title changed in one place must be changed in both. A row that
        // matches no title does nothing.
        adapter.setOnItemClickListener(OnItemClickListener { adapter1, view, position: Int ->
            val item = adapter.getItemOrNull(position) ?: return@OnItemClickListener
            val title: String? = item.title
            if (title == getString(StringRes.nickname)) {
                ContentActivity.startContentActivity(
                    requireContext(),
                    NicknameEditFragment::class.java.canonicalName
                )
            } else if (title == getString(StringRes.gender)) {
                pickGender()
            } else if (title == getString(StringRes.height)) {
                pickHeight()
            } else if (title == getString(StringRes.weight)) {
                pickWeight()
            } else if (title == getString(StringRes.birthday)) {
                pickBirthday()
            } else if (title == getString(StringRes.avatar)) {
                showChoosePhotoDialog()
            } else if (title == getString(StringRes.step)) {
                pickStep()
            }
        })
        // Back closes the whole host activity, not just this fragment.
        binding.titleBar.backButton.setOnClickListener { v: View? ->
            if (getActivity() != null) {
                requireActivity().finish()
            }
        }


        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both view models are scoped to this fragment. They are created before the observers
        // below, so they exist by the time any row can be clicked.
        userInfoViewModel = ViewModelProvider(this).get(UserInfoViewModel::class.java)
        healthSettingViewModel = ViewModelProvider(this).get(HealthSettingViewModel::class.java)
        // 数据
        SdkManager.getInstance().appDataViewModel.getUserInfoLiveData()
            .observe(getViewLifecycleOwner(), Observer { info: MiviRaUserInfo? ->
                updateUserInfoView(info)
            })
        // 更新状态
        userInfoViewModel.updateState
            .observe(getViewLifecycleOwner(), Observer { state: Int? ->
                if (state == null) {
                    // Null states are ignored and leave the dialog as it is.
                    return@Observer
                }
                // states 0 and 3 show the loading dialog
                if (state == 0 || state == 3) {
                    if (loadingDialog == null) {
                        (childFragmentManager.findFragmentByTag(LoadingDialog::class.java.canonicalName) as? LoadingDialog)?.dismissAllowingStateLoss()
                        loadingDialog = LoadingDialog()
                    }
                    // Shown only if it is not already showing, so repeated 0 or 3 states do not
                    // open it twice.
                    if (loadingDialog?.isShow == false) {
                        loadingDialog?.show(
                            childFragmentManager, LoadingDialog::class.java.canonicalName
                        )
                    }
                } else {
                    // Any other state closes the dialog and clears the reference.
                    dismissDialog()
                }
            })

    }
}
