/*
 * Shows a permission tip with a back button and a button that opens this app's system settings
 * page. The tip text is built once in onCreate, so granting media permission in settings does not
 * change the text until the activity is created again.
 */
package com.mivira.fit.capture

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import com.jieli.component.utils.SystemUtil
import unnamed.ActivityCapturePermissionBinding
import unnamed.BaseActivity
import unnamed.PermissionUtil
import unnamed.StringResourceIds

class CapturePermissionActivity : BaseActivity() {

    private lateinit var binding: ActivityCapturePermissionBinding

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onSettingsClick(view: View) {
        // ACTION_APPLICATION_DETAILS_SETTINGS with a package URI built from this app's package
        // name opens the app's own details screen, where the user can grant permissions.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.setData(uri)
        // NEW_TASK starts the settings screen in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SystemUtil.setImmersiveStateBar(window, true)
        binding = ActivityCapturePermissionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val hasMediaPermission = PermissionUtil.hasMediaPermission()
        val tip = buildString {
            append(getString(StringResourceIds.capture_permission_tip))
            // The media tip is added on its own line only when media permission is not yet held.
            if (!hasMediaPermission) {
                append('\n')
                append(getString(StringResourceIds.capture_permission_media_tip))
            }
        }
        binding.tvTip.text = tip
        binding.btnBack.setOnClickListener { view -> onBackClick(view) }
        binding.btnSettings.setOnClickListener { view -> onSettingsClick(view) }
    }

}
