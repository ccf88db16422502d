/*
 * Inflates the page and binds its title bar. Back closes the hosting activity. The file-browse
 * entry opens FileBrowserFragment inside ContentActivity.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jieli.healthaide.ui.ContentActivity

/** The device tab's "more" page: the watch functions that have no place in the grid. */
class MoreFunctionFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_more_function, container, false)
        val topBar = TopTitleBinding.bind(root.findViewById(R.id.topBar))
        topBar.titleTv.setText(R.string.func_more)
        // Finishes the whole activity rather than popping a fragment back stack.
        topBar.backBtn.setOnClickListener { requireActivity().finish() }
        root.findViewById<View>(R.id.tvFileBrowse).setOnClickListener {
            // ContentActivity is given the fragment's canonical class name, not the class.
            ContentActivity.startContentActivity(requireContext(), FileBrowserFragment::class.java.canonicalName)
        }
        return root
    }
}
