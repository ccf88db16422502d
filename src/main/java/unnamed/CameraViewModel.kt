package unnamed

import androidx.lifecycle.ViewModel

/**
 * The camera page's view model, shared by the pages of the camera activity.
 */
class CameraViewModel : ViewModel()
