/*
 * Wraps an AMap location client as a location provider that passes successful fixes on to
 * registered sport listeners. initClient must run before startUpdates or stopUpdates do anything,
 * because both go through a client that stays null until then. The SDK calls back into
 * onLocationChanged, which sends each fix to the local listener list kept beside the base class's
 * own bookkeeping.
 */
package unnamed

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener

class AmapLocationProvider : BaseLocationProvider(), AMapLocationListener {
    private var locationClient: AMapLocationClient? = null

    private val listeners = arrayListOf<SportLocationListener>()

    companion object {
    }

    override fun initClient(context: Context) {
        super.initClient(context)
        // This guard makes a repeated initClient keep the first client and its listener instead of
        // building a second one.
        if (null != locationClient) return
        // 初始化定位参数
        val option = AMapLocationClientOption()
        // 设置定位优先级 GPS，混合定位
        option.setGpsFirst(true)
            .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            .setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport)
            .setInterval(1000L)
            .setNeedAddress(false)
        locationClient = AMapLocationClient(context).apply {
            setLocationListener(this@AmapLocationProvider)
            setLocationOption(option)
        }
    }

    override fun addListener(listener: SportLocationListener) {
        super.addListener(listener)
        // The contains check stops a listener added twice from receiving each fix twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun removeListener(listener: SportLocationListener) {
        super.removeListener(listener)
        listeners.remove(listener)
    }

    override fun startUpdates() {
        super.startUpdates()
        locationClient?.startLocation()
    }

    override fun stopUpdates() {
        super.stopUpdates()
        locationClient?.stopLocation()
    }

    override fun onLocationChanged(location: AMapLocation?) {
        // A null fix, or any fix whose errorCode differs from LOCATION_SUCCESS, is dropped, so
        // listeners only see successful locations.
        if (location == null || location.errorCode != AMapLocation.LOCATION_SUCCESS) return
        listeners.forEach {
            it.onLocationChanged(location)
        }
    }
}
