/*
 * Hosts ChatAiFragment in the shared content layout and finishes itself when a local broadcast
 * with action action_quit_chat arrives.
 */
package com.jieli.healthaide.ui.device.ai.chat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.jieli.healthaide.R
import unnamed.BaseDialogActivity

/**
 * The AI chat page. It closes when the watch leaves the chat (action_quit_chat).
 */
class ChatActivity : BaseDialogActivity() {

    /**
     * Any matching intent finishes the activity; its contents are not read.
     */
    private val quitReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content)
        if (savedInstanceState == null) {
            replaceFragment(R.id.fragment_container, ChatAiFragment::class.java.name, null)
        }
        // Registered on every creation and removed in onDestroy, so each instance holds exactly
        // one registration.
        LocalBroadcastManager.getInstance(this).registerReceiver(quitReceiver, IntentFilter("action_quit_chat"))
    }

    override fun onDestroy() {
        // Paired with the registration in onCreate; without it the receiver would outlive the
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(quitReceiver)
        super.onDestroy()
    }
}
