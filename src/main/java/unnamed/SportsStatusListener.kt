package unnamed

import com.mivira.sdk.bean.sport.jieli.SportsInfoProxy

/**
 * Told each time a workout's status changes (SportsInfoProxy.getStatus()).
 */
fun interface SportsStatusListener {
    fun onSportsInfoChanged(sportsInfo: SportsInfoProxy)
}
