package unnamed

import android.app.Application
import android.location.Location
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.enums.NaviType
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.services.core.PoiItemV2
import com.amap.api.services.poisearch.PoiResultV2
import com.amap.api.services.poisearch.PoiSearchV2

/**
 * The map navigation page: the two ends (typed, picked from a search or the phone's place), the
 * travel mode, the route, and the turn-by-turn guidance sent to the watch (FF 1B 02) while the
 * phone moves along it.
 */
class NaviViewModel(application: Application) : BaseViewModel(application) {
    private val logger = Logger.tag("GaodeNaviDebug")

    val srcAddress = MutableLiveData<NaviAddress?>()
    val destAddress = MutableLiveData<NaviAddress?>()

    /** Which field a picked place fills: 1 src, 2 dest, 0 none. */
    val inputType = MutableLiveData(0)

    var naviType: NaviTypeItem = TabOptions.firstOption
        private set

    val searchResults = MutableLiveData<ArrayList<PoiItemV2>?>()
    val nearbyResults = MutableLiveData<ArrayList<PoiItemV2>?>()
    val route = MutableLiveData<List<LatLng>?>()
    val location = MutableLiveData<Location?>()

    private val navi = AMapNavi.getInstance(application)

    private val naviListener = object : AMapNaviListener {
        override fun onCalculateRouteSuccess(routeIds: IntArray) {
            val path = navi.naviPath ?: return
            route.value = path.coordList.map { LatLng(it.latitude, it.longitude) }
        }

        override fun onCalculateRouteFailure(errorCode: Int) {
            logger.log(Log.WARN, "算路失败 : $errorCode")
            ToastUtil.show(getApplication(), StringResourceIds.naviRouteFailed)
        }

        override fun onNaviInfoUpdate(naviInfo: NaviInfo) {
            val road = naviInfo.nextRoadName.ifEmpty { destAddress.value?.name ?: "" }
            CommandSender.send("导航信息", NaviCommandSet.buildNaviInfoCmd(
                naviInfo.iconType.toByte(), naviInfo.curStepRetainDistance, naviInfo.pathRetainDistance, road))
        }

        override fun onArriveDestination() {
            CommandSender.send("到达目的地", NaviCommandSet.buildNaviInfoCmd(ICON_ARRIVED, 0, 0, destAddress.value?.name ?: ""))
        }
    }

    init {
        navi.addAMapNaviListener(naviListener)
    }

    /** Takes the phone's place as the start and looks for places around it. */
    fun initialize() {
        LocationHelper.requestLocation { state ->
            when (state) {
                is LocationState.Success -> {
                    location.value = state.location
                    searchAround(state.location)
                }
                LocationState.Denied -> ToastUtil.show(getApplication(), StringResourceIds.naviNoLocationPermission)
                else -> logger.log(Log.WARN, "定位失败 : $state")
            }
        }
    }

    private fun searchAround(place: Location) {
        val search = PoiSearchV2(getApplication(), PoiSearchV2.Query("", "", ""))
        search.setBound(PoiSearchV2.SearchBound(com.amap.api.services.core.LatLonPoint(place.latitude, place.longitude), NEARBY_METRES))
        search.setOnPoiSearchListener { result, code -> if (code == SEARCH_OK) nearbyResults.value = result.pois }
        search.searchPOIAsyn()
    }

    /** Places whose name holds the text; none found shows a hint. */
    fun search(inputType: Int, keyword: String) {
        val search = PoiSearchV2(getApplication(), PoiSearchV2.Query(keyword, "", ""))
        search.setOnPoiSearchListener { result: PoiResultV2, code: Int ->
            val pois = if (code == SEARCH_OK) result.pois else arrayListOf()
            if (pois.isEmpty()) ToastUtil.show(getApplication(), StringResourceIds.naviNoResult)
            searchResults.value = pois
        }
        search.searchPOIAsyn()
    }

    fun selectNaviType(item: NaviTypeItem) {
        naviType = item
    }

    /** Plans the route between the two ends in the chosen travel mode. */
    fun startNavi() {
        val src = srcAddress.value?.point ?: return
        val dest = destAddress.value?.point ?: return
        val from = NaviLatLng(src.latitude, src.longitude)
        val to = NaviLatLng(dest.latitude, dest.longitude)
        when (naviType.type) {
            1 -> navi.calculateDriveRoute(listOf(from), listOf(to), emptyList(), 0)
            2 -> navi.calculateRideRoute(from, to)
            else -> navi.calculateWalkRoute(from, to)
        }
    }

    /** The route's dialog: true starts guiding the watch along it, false leaves it. */
    fun onDialogResult(start: Boolean) {
        if (start) {
            if (!navi.startNavi(NaviType.GPS)) ToastUtil.show(getApplication(), StringResourceIds.naviNoLocationPermission)
        } else {
            navi.stopNavi()
        }
    }

    fun clearAll() {
        navi.stopNavi()
        srcAddress.value = null
        destAddress.value = null
        route.value = null
    }

    override fun onCleared() {
        super.onCleared()
        navi.stopNavi()
        navi.removeAMapNaviListener(naviListener)
    }

    companion object {
        private const val SEARCH_OK = 1000
        private const val NEARBY_METRES = 1000
        /** AMap's icon type of the destination reached. */
        private const val ICON_ARRIVED: Byte = 15
    }
}
