/*
 * Sport start screen that tints its action view according to the project id it was given.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat

class ProjectTintFragment : StartSportFragment() {

    companion object {

        /**
         * Puts the index and id into arguments, and the id is read back from that Bundle in
         * onViewCreated.
         */
        fun newInstance(sportIndex: Int, projectId: String): ProjectTintFragment {
            return ProjectTintFragment().apply {
                arguments = Bundle().apply {
                    putInt("key_sport_index", sportIndex)
                    putString("key_project_id", projectId)
                }
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val projectId = arguments?.getString("key_project_id") ?: ""

        // Only the exact id project_707 gets its own tint. Any other id, or a missing one read as
        // empty, uses the default colour.
        val color = if (projectId == "project_707") {
            ColorRes.colorProject707
        } else {
            ColorRes.colorDefault
        }

        binding.actionView.backgroundTintList =
            ContextCompat.getColorStateList(requireContext(), color)
    }

}
