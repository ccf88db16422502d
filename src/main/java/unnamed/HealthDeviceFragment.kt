/*
 * Hosts a nested navigation container for the health screens. It uses a HealthViewModel scoped to
 * the activity, so screens under the same activity share one instance. Once its view exists, it
 * routes back presses to the inner navigation stack. It also watches connection data and closes
 * the activity on disconnect, then sets a request flag and starts loading and refreshing data.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import com.jieli.healthaide.ui.device.health.HealthViewModel
import com.mivira.sdk.bean.connect.AppConnectionData

class HealthDeviceFragment: BaseFragment() {
    /**
     * Assigned in onCreateView and read later by the back callback.
     */
    private lateinit var binding: HealthDeviceBinding

    private lateinit var viewModel: HealthViewModel
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding  = HealthDeviceBinding.inflate(inflater, container, false)
        return binding.root
    }


    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Using requireActivity() as the owner makes the view model outlive this fragment's view.
        viewModel = ViewModelProvider(requireActivity())[HealthViewModel::class.java]
        // Registering with viewLifecycleOwner removes the callback when the view is destroyed, so
        // it never reads a stale binding.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    val handled = binding.containerLayout.requireNavController().popBackStack()
                    if (!handled) {
                        // Disabling first keeps this callback from catching the re-dispatched
                        // press again, so the dispatcher passes it to the next handler or the
                        // activity default.
                        isEnabled = false
                        activity?.onBackPressedDispatcher?.onBackPressed()
                    }
                }
            }
        )


        viewModel.connectionData.observe(viewLifecycleOwner) { data ->
            handleConnectionState(data)
        }

        // The flag is set before loadData and refreshData are called.
        viewModel.setRequestFlag(256)
        viewModel.loadData()//加载数据
        viewModel.refreshData()//刷新数据
    }

    private fun handleConnectionState(data: AppConnectionData?) {
        // Null data is ignored. Only an explicit Disconnect state closes the hosting activity.
        data ?: return
        if (data.appConnection == AppConnection.Disconnect) {
            activity?.finish()
        }
    }

}
