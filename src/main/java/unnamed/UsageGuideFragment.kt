/*
 * Shows a list of usage guidelines and opens a guideline's page when it is picked. The view model
 * loads the list, the observed list replaces the adapter's items, and the adapter reports a picked
 * guideline to usageObserver. usageObserver then starts WebViewFragment with the guideline's title
 * and link.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.mivira.sdk.bean.ui.mine.UsageGuideline

class UsageGuideFragment : BaseFragment3() {
    
    private lateinit var binding: UsageGuideBinding
    private lateinit var viewModel: UsageGuidelineViewModel
    private lateinit var usageAdapter: UsageGuidelineAdapter
    
    /**
     * A null guideline is ignored. The page opens only when both title and h5Url are non-empty.
     */
    private val usageObserver = ResultCallback<UsageGuideline> { guideline: UsageGuideline? ->
        val item = guideline ?: return@ResultCallback
        val title = item.title
        val url = item.h5Url
        if (!title.isNullOrEmpty() && !url.isNullOrEmpty()) {
            WebViewFragment.launch(
                requireContext(),
                title,
                url
            )
        }
    }
    
    /**
     * Closes the whole host activity, not just this fragment.
     */
    private fun onBackClick(view: View) {
        activity?.finish()
    }
    
    private fun onUsageListChanged(usageItems: List<UsageGuideline>) {
        usageAdapter.items = usageItems
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment system adds the returned root view itself.
        binding = UsageGuideBinding.inflate(inflater, container, false)
        return binding.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the view model and its loaded list outlive a view that is
        // recreated.
        viewModel = ViewModelProvider(this).get(UsageGuidelineViewModel::class.java)
        binding.apply {
            titleBar.apply {
                tvTitle.setText(StringResourceIds.usageGuidelineTitle)
                ivBack.setOnClickListener { onBackClick(it) }
            }
            // The adapter must be assigned before the observer is registered, because each list
            // update writes to the lateinit usageAdapter.
            usageAdapter = UsageGuidelineAdapter(requireContext(), usageObserver)
            rvGuideline.apply {
                layoutManager = LinearLayoutManager(requireContext())
                adapter = usageAdapter
            }
            // Tying the observer to viewLifecycleOwner stops updates when the view is destroyed,
            // while the fragment itself may live on.
            viewModel.guidelines.observe(viewLifecycleOwner) { items ->
                onUsageListChanged(items)
            }
            // The load is started only after the observer is registered.
            viewModel.loadGuideList()
        }
    }
}
