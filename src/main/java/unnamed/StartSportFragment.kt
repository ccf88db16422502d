/*
 * Shows the start page for one sport type. The index argument picks the type, and the view shows
 * its name, icon, the user's avatar and the user's total distance for that type. The start button
 * runs a location permission request, and only a grant reaches startSport. startSport needs a
 * connected watch and otherwise shows a failure dialog. The detail layout opens a detail page with
 * the same index. Avatar and totals come from SDK LiveData observed with the view lifecycle.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.jieli.healthaide.ui.ContentActivity
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.ui.entity.SportDataTotal
import com.mivira.sdk.bean.user.MiviRaUserInfo
import com.permissionx.guolindev.PermissionX
import java.util.Locale

open class StartSportFragment : BaseFragment5() {

    companion object {
        /**
         * Argument key read in onCreate to pick the sport type.
         */
        private const val key_sport_index = "key_sport_index"
    }

    lateinit var binding: StartSportBinding
    /**
     * Stays the default type when the argument is missing or the lookup fails.
     */
    private var sportItem: SportTypeInfo = SportTypeHelper.defaultSportType()
    /**
     * Without an index argument the page shows the default type, the table's first entry, so the
     * detail page gets index 0.
     */
    private var sportIndex = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An index outside the type table throws inside this block; the exception is logged and
        // sportItem keeps its default.
        try {
            val bundle = arguments
            if (null != bundle && bundle.containsKey(key_sport_index)) {
                sportIndex = bundle.getInt(key_sport_index)
                sportItem = SportTypeHelper.sportTypes()[sportIndex]
            }
        } catch (e: Exception) {
            Logger.tag("StartSportFragment").log(Log.DEBUG, "init exception : $e")
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = StartSportBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.sportNameTv.setText(sportItem.nameRes())
        binding.sportIconIv.setImageResource(sportItem.iconRes())
        // Title is the localized sport name followed by a separate suffix string, joined by a
        // space.
        binding.sportTitleTv.text = "${getString(sportItem.nameRes())} ${getString(StringResourceIds.sportSuffix)}"

        val args = Bundle()
        // The detail page receives the index under "sport_index", a different key from this
        // fragment's own argument key.
        args.putInt("sport_index", sportIndex)

        binding.sportIconIv.setOnClickListener(::onSportIconClick)
        binding.sportDetailLayout.setOnClickListener { view -> openSportDetail(args, view) }
        binding.startSportBtn.setOnClickListener(::onStartButtonClick)

        // 观察 头像
        SdkManager.instance.appDataViewModel.getUserInfoLiveData().observe(viewLifecycleOwner, ::loadUserAvatar)

        // 观察 总数据
        SdkManager.instance.watchDataViewModel.sportTotalLiveData.observe(viewLifecycleOwner, totalListObserver)

    }

    private fun onSportIconClick(view: View) { }

    private fun openSportDetail(bundle: Bundle, view: View) {
        val detailPage = ActivityProviderFetcher.sportDetailPage()?.pageClass()
        // When no detail page is provided, the click does nothing.
        if (null != detailPage) {
            ContentActivity.startContentActivity(requireContext(), detailPage.canonicalName, bundle)
        }
    }

    private fun onStartButtonClick(view: View) {
        checkPermissionsAndStart()
    }

    private fun checkPermissionsAndStart() {
        // 对话框文字
        val positiveText = getString(StringResourceIds.positiveButton)
        val negativeText = getString(StringResourceIds.negativeButton)

        // 发起动态权限请求
        PermissionX.init(this)
            .permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .explainReasonBeforeRequest()
            .onExplainRequestReason { scope, deniedList ->
                showPermissionDeniedDialog(positiveText, negativeText, scope, deniedList)
            }
            .onForwardToSettings { scope, deniedList ->
                showLocationDeniedDialog(positiveText, negativeText, scope, deniedList)
            }
            .request(
                object : PermissionCallback("startSportPreCheck") {
                    // Only the granted path continues to startSport; a denial has no handler here.
                    override fun onGranted() {
                        PermissionTracker.markGranted()
                        startSport()
                    }
                }
            )
    }

    private fun showLocationDeniedDialog(positiveText: String?, negativeText: String?, scope: PermissionScope, deniedList: List<String?>) {
        val message = getString(
            StringResourceIds.goToSettingsTip,
            getString(
                StringResourceIds.permissionLabelFormat,
                getString(StringResourceIds.locationLabel)
            )
        )
        val dialog = PermissionDialog(requireContext(), deniedList, message, positiveText, negativeText, -1, -1)
        scope.showForwardToSettingsDialog(dialog)
    }

    private fun showPermissionDeniedDialog(positiveText: String?, negativeText: String?, scope: PermissionScope2, deniedList: List<String?>) {
        val message = getString(StringResourceIds.locationReasonTip)
        val dialog = PermissionDialog(requireContext(), deniedList, message, positiveText, negativeText, -1, -1)
        scope.showRequestReasonDialog(dialog)
    }

    // 检查通过则
    private fun startSport() {
        // 前置检查：手表是否连接
        val connectedDevice = BluetoothManager.getInstance().connectedDevice

        // Without a connected watch, the countdown is not launched and a failure dialog is shown
        // instead.
        if (null == connectedDevice) { //  手表未连接
            Log.e("Rowan", "请连接蓝牙手表后再开始运动")
            SportDialogs.showStartSportFailed(requireActivity() as? BaseActivity, getString(StringResourceIds.connectWatchFirst), false)
        } else {
            Log.d("Rowan", "Tab页开始运动 : ${resources.getString(sportItem.nameRes())}")
            // 启动运动
            CountdownFragment.launch(requireContext(), sportItem.type())
        }
    }

    // 加载头像
    private fun loadUserAvatar(info: MiviRaUserInfo?) {
        // Null user info passes a null url together with the default avatar resource.
        val url = info?.headImg
        val placeholder = ActivityProviderFetcher.avatarConfig().defaultAvatarRes()
        ActivityTracker.loadImage(url, this, binding.userAvatarIv, 1, placeholder)
    }

    // 观察 总数据
    private val totalListObserver =
        Observer<List<SportDataTotal>> { onTotalsLoaded(it) }

    private fun onTotalsLoaded(totalList: List<SportDataTotal>) {
        // Uses the first total whose type matches this page; if none matches, the distance is 0.
        val total = totalList.firstOrNull { it.sportType == sportItem.type() }
        // The raw total is divided by 1000, so 2500 becomes 2.5 and is shown as "2.50".
        val distance  = (total?.totalDistance?:0L) / 1000.0
        showTotalDistance(distance)
    }

    private fun showTotalDistance(distance: Double){
        // Locale.CHINA fixes '.' as the decimal separator whatever the device locale is.
        binding.totalDistanceTv.text = String.format(Locale.CHINA, "%.2f", distance)
        binding.distanceUnitTv.setText(StringResourceIds.distanceUnit)
    }
}
