/*
 * Hosts a screen that takes its title and back button from the included content layout and shares
 * a `WomenHealthViewModel` with every other fragment of the same activity. The view model's
 * `status` LiveData drives the screen: when it becomes 2, the fragment shows a toast, resets the
 * status and closes the activity. The system back gesture is intercepted so that the navigation
 * stack is popped first. Only when nothing is left to pop does the back press fall through to the
 * activity.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider

class HealthInputFragment : BaseFragment() {
    private lateinit var binding: FragmentHealthInputBinding
    private lateinit var viewModel: WomenHealthViewModel

    /**
     * Finishes the whole host activity rather than popping the navigation stack, so the toolbar
     * button and the system back gesture behave differently.
     */
    private fun onBackClick(view: View) {
        getActivity()?.finish()
    }

    /**
     * A null status, 0 and 1 do nothing. Status 2 is reset to 0 before finishing because LiveData
     * replays its latest value to new observers, so a view observing the shared model again would
     * repeat the toast and finish.
     */
    private fun onStateChanged(state: Int?) {
        when (state) {
            null, 0 -> {
            }

            1 -> {
            }

            2 -> {
                ToastUtil.showToast(requireContext(), R.string.messageRes)
                viewModel.status.value = 0
                getActivity()?.finish()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentHealthInputBinding.inflate(inflater, container, false)
        return binding.getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        // Scoping to the activity rather than the fragment is what lets `status` be shared with
        // the other screens of this activity.
        viewModel = ViewModelProvider(activity).get(WomenHealthViewModel::class.java)
        binding.content.titleText.setText(R.string.titleRes)
        binding.content.backButton.setOnClickListener { view: View -> onBackClick(view) }
        val hostActivity = getActivity()
        if (hostActivity != null) {
            val dispatcher = hostActivity.onBackPressedDispatcher
            if (dispatcher != null) {
                // The callback is tied to the view lifecycle, so it is removed when the view is
                // destroyed and never runs against a stale binding.
                dispatcher.addCallback(getViewLifecycleOwner(), object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        val layout = binding.womenHealthInputLayout
                        val controller = NavControllerLocator.requireNavController(layout)
                        if (!controller.popBackStack()) {
                            // The callback must be disabled before re-dispatching; while enabled,
                            // `onBackPressed` would route straight back into this same callback
                            // and loop.
                            isEnabled = false
                            val hostActivity = getActivity()
                            if (hostActivity != null) {
                                val dispatcher = hostActivity.onBackPressedDispatcher
                                if (dispatcher != null) {
                                    dispatcher.onBackPressed()
                                }
                            }
                        }
                    }
                })
            }
        }
        viewModel.status.observe(getViewLifecycleOwner()) { status: Int? ->
            onStateChanged(
                status
            )
        }
    }
}
