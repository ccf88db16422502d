package unnamed

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts

/**
 * 后台保活引导: asks the system to leave the app out of battery optimisation and opens the app's
 * settings page, where the user allows it to start by itself and run in the background.
 */
class BackgroundProtectFragment : BaseFragment() {

    private lateinit var binding: BackgroundProtectBinding

    /** Registered at construction: result launchers must exist before the fragment starts. */
    private val ignoreBatteryLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            Logger.tag("Device").log(Log.DEBUG, "忽略电量优化 resultCode = ${it.resultCode}")
            updateBatteryState()
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = BackgroundProtectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleBar.tvTitle.setText(R.string.background_protect_title)
        binding.titleBar.ivBack.setOnClickListener { activity?.finish() }
        binding.btnIgnoreBattery.setOnClickListener { requestIgnoreBatteryOptimizations() }
        binding.btnAppSettings.setOnClickListener { openAppSettings() }
    }

    override fun onResume() {
        super.onResume()
        updateBatteryState()
    }

    private fun updateBatteryState() {
        if (!isFragmentAlive()) return
        // Once the app is exempt the button only says so.
        val ignoring = BatteryOptimizationUtil.isIgnoringBatteryOptimizations(requireContext())
        binding.btnIgnoreBattery.isEnabled = !ignoring
        binding.btnIgnoreBattery.setText(
            if (ignoring) R.string.background_protect_battery_done else R.string.background_protect_battery
        )
    }

    private fun requestIgnoreBatteryOptimizations() {
        val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
        intent.data = Uri.parse("package:${requireContext().packageName}")
        try {
            ignoreBatteryLauncher.launch(intent)
        } catch (e: Exception) {
            Logger.tag("Device").log(Log.ERROR, "忽略电量优化异常", e)
        }
    }

    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.parse("package:${requireContext().packageName}")
        try {
            startActivity(intent)
        } catch (e: Exception) {
            Logger.tag("Device").log(Log.ERROR, "打开应用设置异常", e)
        }
    }
}
