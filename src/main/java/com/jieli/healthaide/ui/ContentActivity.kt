/*
 * Routes a class name to a screen: createIntent turns it into an intent, and launch or
 * launchForResult starts it. A name that resolves to an Activity subclass gets an intent aimed
 * straight at that class. Any other name, including a fragment class or null, gets an intent aimed
 * at this host, with the name and bundle stored as extras. onCreate reads those two extras back,
 * and only when there is no saved state. Every public starter funnels into launch or
 * launchForResult, so a change to createIntent changes all of them.
 */
package com.jieli.healthaide.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import unnamed.BaseDialogActivity
import com.jieli.healthaide.R

/**
 * Generic host: shows the fragment whose class name is in "fragment_tag", with the arguments in
 * "fragment_data". A class name that is an Activity is started as that activity instead.
 */
class ContentActivity : BaseDialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content)
        // The fragment is placed only when there is no saved state, so a recreated activity does
        // not place it a second time.
        if (savedInstanceState == null) {
            val name = intent.getStringExtra(KEY_FRAGMENT_TAG)
            // Without a class name there is nothing to show, so the host closes; the return stops
            // the rest of setup for the finishing activity.
            if (name == null) {
                finish()
                return
            }
            // The bundle is null when the caller passed none.
            replaceFragment(R.id.fragment_container, name, intent.getBundleExtra(KEY_FRAGMENT_DATA))
        }
    }

    companion object {
        const val KEY_FRAGMENT_TAG = "fragment_tag"
        const val KEY_FRAGMENT_DATA = "fragment_data"

        /**
         * runCatching turns a Class.forName failure (an unknown name) into null, so such a name
         * falls through to the host intent. Example: the name of an Activity subclass gives an
         * intent to it with the bundle's keys as top-level extras, not under fragment_data; a
         * fragment's name gives ContentActivity with both extras set.
         */
        private fun createIntent(context: Context, className: String?, bundle: Bundle?): Intent {
            val target = className?.let { runCatching { Class.forName(it) }.getOrNull() }
            if (target != null && Activity::class.java.isAssignableFrom(target)) {
                // putExtras copies each key of the bundle into the intent, so the target activity
                // sees them as plain extras.
                return Intent(context, target).apply { bundle?.let { putExtras(it) } }
            }
            return Intent(context, ContentActivity::class.java)
                .putExtra(KEY_FRAGMENT_TAG, className)
                .putExtra(KEY_FRAGMENT_DATA, bundle)
        }

        /**
         * A context that is not an Activity (the application, a service) needs
         * FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
         */
        private fun launch(context: Context, className: String?, bundle: Bundle?) {
            val intent = createIntent(context, className, bundle)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, className: String?, bundle: Bundle? = null) = launch(context, className, bundle)

        @JvmStatic
        fun startWithArgs(context: Context, className: String?, bundle: Bundle?) = launch(context, className, bundle)

        @JvmStatic
        fun startFragment(context: Context, className: String?) = launch(context, className, null)

        @JvmStatic
        fun startFragmentWithBundle(context: Context, className: String?, bundle: Bundle?) = launch(context, className, bundle)

        @JvmStatic
        @JvmOverloads
        fun startContentActivity(context: Context, className: String?, bundle: Bundle? = null) = launch(context, className, bundle)

        @JvmStatic
        fun startContentActivity(
            fragment: Fragment,
            className: String?,
            bundle: Bundle?,
            launcher: ActivityResultLauncher<Intent>
        ) = launchForResult(fragment, className, bundle, launcher)

        /**
         * The intent is built from the fragment's context, so the fragment must be attached, since
         * requireContext throws otherwise. The launcher must already be registered.
         */
        @JvmStatic
        fun launchForResult(
            fragment: Fragment,
            className: String?,
            bundle: Bundle?,
            launcher: ActivityResultLauncher<Intent>
        ) = launcher.launch(createIntent(fragment.requireContext(), className, bundle))
    }
}
