package unnamed

import com.mivira.sdk.bean.health.BloodSugarTimeProperty

/**
 * A time property tapped in the blood-sugar measure page's list.
 */
class TimePropertySelection(val property: BloodSugarTimeProperty)
