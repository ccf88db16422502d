package unnamed

import android.view.View
import androidx.navigation.NavController
import java.lang.ref.WeakReference

object NavControllerLocator {
    /** The view tag under which the navigation library's NavHostFragment keeps its controller. */
    private val NAV_CONTROLLER_TAG = androidx.navigation.R.id.nav_controller_view_tag

    /**
     * Sets the navigation controller representing this view and its children
     */
    @JvmStatic
    fun setNavController(view: View, navController: NavController) {
        view.setTag(NAV_CONTROLLER_TAG, navController)
    }

    @JvmStatic
    fun requireNavController(view: View): NavController =
        findNavController(view)
            ?: throw IllegalStateException("View $view does not have a NavController set")

    /**
     * The search walks from the view up through its parents and stops at the first parent that is
     * not a View. The nearest tagged view wins.
     */
    fun findNavController(view: View): NavController? = generateSequence(view) { it.parent as? View }
        .mapNotNull { getNavControllerFromTag(it) }
        .firstOrNull()

    /**
     * A cleared WeakReference yields null, so the search continues upward.
     */
    private fun getNavControllerFromTag(view: View): NavController? =
        when (val tag = view.getTag(NAV_CONTROLLER_TAG)) {
            is WeakReference<*> -> tag.get() as NavController?
            is NavController -> tag
            else -> null
        }

}

/** The navigation controller set on this view or its nearest parent; throws if none is set. */
fun View.requireNavController(): NavController = NavControllerLocator.requireNavController(this)
