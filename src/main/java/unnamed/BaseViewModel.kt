package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * The app's base view model. It is an AndroidViewModel, so ViewModelProvider's default factory
 * builds subclasses through their (application) constructor.
 */
abstract class BaseViewModel(application: Application) : AndroidViewModel(application)
