package unnamed

import android.view.View
import java.lang.ref.WeakReference

object NavControllerLocator {
    /**
     * Sets the navigation controller representing this view and its children
     */
    @JvmStatic
    fun setNavController(view: View, navController: jc2) {
        view.setTag(R.id.navController, navController)
    }

    @JvmStatic
    fun requireNavController(view: View): jc2 =
        findNavController(view)
            ?: throw IllegalStateException("View $view does not have a NavController set")

    /**
     * The search walks from the view up through its parents and stops at the first parent that is
     * not a View. The nearest tagged view wins.
     */
    fun findNavController(view: View): jc2? = generateSequence(view) { it.parent as? View }
        .mapNotNull { getNavControllerFromTag(it) }
        .firstOrNull()

    /**
     * A cleared WeakReference yields null, so the search continues upward.
     */
    private fun getNavControllerFromTag(view: View): jc2? =
        when (val tag = view.getTag(R.id.navController)) {
            is WeakReference<*> -> tag.get() as jc2?
            is jc2 -> tag
            else -> null
        }

}
