package unnamed

import androidx.lifecycle.ViewModel

/**
 * View model of the page's activity, shared by its fragments.
 */
class GlobalViewModel : ViewModel()
