/*
 * Shows a watch face market: a category list beside a three-column grid of faces. Data from the
 * shared repository goes through dataObserver, which maps each face against the repository and
 * passes the server groups to a fragment-scoped view model. When that view model publishes
 * styleNames, the category list and the grid are refreshed for the selected category. Tapping a
 * category changes the selection and the grid in the same way. The view model and adapters must be
 * set up in onViewCreated before the observers are registered, because both observers use them.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.mivira.sdk.bean.face.WatchFaceRepoData

open class WatchFaceMarketFragment : BaseFragment3() {
    companion object {
        fun newInstance() = WatchFaceMarketFragment()
    }

    private lateinit var binding: WatchFaceMarketBinding
    private lateinit var marketViewModel: WatchFaceViewModel
    /** A market face's status follows the watch's list by uuid, as the photo templates' does. */
    private val dataObserver = Observer<WatchFaceRepoData> { data ->
        sharedViewModel().repository?.let { repo ->
            data.getServerGroupList().forEach { group -> group.watchFaces?.forEach { FaceMapper.toItem(repo, it) } }
        }
        // The groups are passed on even when there is no repository, so the categories still
        // update.
        marketViewModel.updateStyleGroups(data.getServerGroupList())
    }
    private val categoryListener = CategoryChangeListener()
    private lateinit var watchFaceAdapter: DiyAdapter
    private lateinit var categoryAdapter: CategoryAdapter


    override fun getLayoutId(): Int {
        return R.layout.watch_face_market
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = WatchFaceMarketBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This view model is scoped to the fragment, so its category state is separate from
        // sharedViewModel().
        marketViewModel = ViewModelProvider(this)[WatchFaceViewModel::class.java]
        categoryAdapter = CategoryAdapter(requireContext(), categoryListener)
        binding.categoryRecycler.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = categoryAdapter
        }

        watchFaceAdapter = DiyAdapter(requireContext(), pageName(), true, true).apply {
            // RecyclerView only allows setHasStableIds before an adapter has observers. It is
            // called here before the adapter is attached.
            setHasStableIds(true)
            setStyles(sharedViewModel().styleList())
        }
        binding.watchFaceRecycler.apply {
            layoutManager = GridLayoutManager(requireContext(), 3)
            adapter = watchFaceAdapter
        }


        // With no repository, nothing is observed and both lists stay empty.
        sharedViewModel().repository?.repoDataLiveData?.observe(viewLifecycleOwner, dataObserver)
        marketViewModel.styleNames.observe(viewLifecycleOwner) { groups ->
            categoryAdapter.setCategories(groups)
            // The current selected position is reused, so a data refresh keeps the user's
            // category.
            updateWatchFaces(categoryAdapter.getSelectedPosition())
        }
    }

    private inner class CategoryChangeListener : ResultCallback<Pair<Int, String>> {
        override fun onResult(result: Pair<Int, String>?) {
            // A null result is ignored and the selection stays as it was.
            if (result == null) return
            categoryAdapter.setSelectedPosition(result.first)
            updateWatchFaces(result.first)
        }
    }


    private fun updateWatchFaces(position: Int) {
        // If watchFaces has no value yet, or the lookup finds no list, an empty list clears the
        // grid.
        val faces = marketViewModel.watchFaces.value?.get(position) ?: mutableListOf()
        watchFaceAdapter.submitList(faces)
    }


}
