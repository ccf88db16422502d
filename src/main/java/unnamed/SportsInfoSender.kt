package unnamed

import android.content.Context
import com.mivira.sdk.bean.sport.jieli.SportsInfoProxy

/**
 * The parts of a workout the phone runs with the watch: the watch's live figures as its data
 * source and the engine that starts and stops it on the watch.
 */
class SportsInfoSender(
    context: Context,
    sportsInfo: SportsInfoProxy,
    sportsRecord: SportsRecord,
    private val sn: String
) : SportsRecordProvider(context, sportsInfo, sportsRecord) {

    override fun createSummary(): SportDataSource = WatchSportDataSource(context, sportsInfo, filter, sn)

    override fun createDetails(): SportsEngine = SportsEngine(sportsInfo)
}
