package unnamed

import androidx.fragment.app.Fragment
import java.util.Locale

/**
 * The app's base Fragment. The numbered names below are the same class; BaseFragment2 and
 * BaseFragment3 add their own hooks on top of it.
 */
abstract class BaseFragment : Fragment() {

    /**
     * True while the fragment is added and its view exists, so views may be touched.
     */
    fun isFragmentAlive(): Boolean = isAdded && !isDetached && view != null

    fun isAlive(): Boolean = isFragmentAlive()

    fun isFragmentValid(): Boolean = isFragmentAlive()

    fun isViewAlive(): Boolean = isFragmentAlive()

    val isFragmentActive: Boolean
        get() = isFragmentAlive()

    /**
     * Attached to a host, whether or not the view exists yet.
     */
    fun isAttached(): Boolean = isAdded && !isDetached

    /**
     * Alive and the state not yet saved, so fragment transactions (dialogs) are allowed.
     */
    fun isStateSafe(): Boolean = isFragmentAlive() && !isStateSaved

    /**
     * Step count as a plain number in the default locale, e.g. 1234 shows "1234".
     */
    fun formatSteps(steps: Int): String = String.format(Locale.getDefault(), "%d", steps)

    /**
     * Seconds as "HH:mm:ss", e.g. 3725 shows "01:02:05".
     */
    open fun formatDuration(seconds: Int): String = DateFormatter.formatDuration(seconds)

    /**
     * Asks the page to load its data again; pages with nothing to load keep this no-op.
     */
    open fun refresh() {}
}

typealias BaseFragment4 = BaseFragment
typealias BaseFragment5 = BaseFragment
typealias BaseFragment6 = BaseFragment
