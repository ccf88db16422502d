package unnamed

import androidx.lifecycle.ViewModel

/**
 * Scoped to the main-tab activity, so its device pages share one instance for the activity's
 * life.
 */
class DeviceRecordViewModel : ViewModel()
