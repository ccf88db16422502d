/*
 * Shows the camera screen and closes it when a local broadcast with the quit-capture action
 * arrives. onCreate registers the receiver and, unless the launching intent carried an extra_from
 * value, sends a photo command built by PhotoCaptureCommandHandler through CommandSender.
 * onDestroy unregisters the receiver and clears the field, so each registration is paired with one
 * removal.
 */
package com.mivira.fit.capture

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.jieli.component.utils.SystemUtil
import unnamed.BaseActivity
import unnamed.CommandSender
import unnamed.LayoutRes
import unnamed.Logger
import unnamed.PhotoCaptureCommandHandler

/**
 * 简单相机界面
 */
class CameraActivity : BaseActivity() {
    private var quitReceiver: QuitReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SystemUtil.setImmersiveStateBar(window, true)
        setContentView(LayoutRes.activity_camera)
        if (null == quitReceiver) {
            val receiver = QuitReceiver()
            quitReceiver = receiver
            val intentFilter = IntentFilter("action_quit_capture")
            // LocalBroadcastManager delivers only in-process broadcasts, so only this app can
            // trigger the quit.
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter)
        }
        val tag = intent?.getStringExtra("extra_from")
        Logger.tag("DebugCapture").log(Log.DEBUG, "CameraActivity.onCreate -> $tag")
        // A missing or empty extra_from means no caller tag was given, so the photo command is
        // sent here; a launch with a tag skips it.
        if (tag.isNullOrEmpty()) {
            CommandSender.send("打开摄像头页面", PhotoCaptureCommandHandler.buildPhotoCommand())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        quitReceiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }
        quitReceiver = null
        Logger.tag("DebugCapture").log(Log.DEBUG, "CameraActivity.onDestroy")
    }

    /**
     * 相机界面退出广播
     */
    inner class QuitReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "action_quit_capture") {
                finish()
            }
        }

    }

    companion object

}
