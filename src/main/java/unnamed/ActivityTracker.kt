package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.core.content.ContextCompat
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.jieli.healthaide.ui.ContentActivity
import com.mivira.fit.share.ShareDiffNo
import com.mivira.sdk.SdkManager
import java.lang.ref.WeakReference

/**
 * Keeps the open activities (once [init] has run) so a finished login or registration can close
 * the whole login stack, and makes the agreement text of the account pages clickable.
 */
object ActivityTracker {

    /** Clicks on the two links of the agreement text. */
    interface AgreementListener {
        fun onPrivacyPolicy()
        fun onUserService()
    }

    @JvmStatic
    val instance: ActivityTracker
        get() = this

    private val activities = mutableListOf<WeakReference<Activity>>()
    private var registered = false

    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activities.add(WeakReference(activity))
        }

        override fun onActivityDestroyed(activity: Activity) {
            activities.removeAll { it.get() == null || it.get() == activity }
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    /**
     * Starts tracking the activities of the app. Runs once; later calls do nothing. The tag only
     * names the caller in the log.
     */
    @JvmStatic
    fun init(tag: String, context: Context, activity: Activity?) {
        if (registered) return
        val application = context.applicationContext as? Application ?: return
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        registered = true
        activity?.let { activities.add(WeakReference(it)) }
        Logger.tag("ActivityTracker").log(3, "init by $tag")
    }

    /**
     * A newer app version that must be installed is known: the about page marks its upgrade row.
     */
    val isTopVisible: Boolean
        get() = newerApp()?.second == true

    /**
     * A newer app version that may be installed is known.
     */
    val isBackgroundVisible: Boolean
        get() = newerApp()?.second == false

    /** (version code, mandatory) of the server's newest app when it is newer than this one. */
    private fun newerApp(): Pair<Int, Boolean>? =
        SdkManager.getInstance().healthHttpViewModel.dayPayloadLiveData.value
            ?.takeIf { it.first > AppVersion.current().level }

    /**
     * True while an activity of the app is on screen.
     */
    fun isTopActivityVisible(): Boolean = getTopActivity() != null

    /**
     * Whether pages may offer to share themselves as an image: only a build with a share sheet.
     */
    fun isShareEnabled(): Boolean = AppDiffProvider.instance.shareDiff !== ShareDiffNo

    /**
     * A colour resource as the "#RRGGBB" text the chart scripts take.
     */
    fun themeColor(context: Context, colorRes: Int): String =
        String.format("#%06X", 0xFFFFFF and ContextCompat.getColor(context, colorRes))

    /** The last created activity still open, or null. */
    @JvmStatic
    fun getTopActivity(): Activity? =
        activities.lastOrNull { it.get()?.isFinishing == false }?.get()

    /** Finishes every tracked activity and the given one. */
    @JvmStatic
    fun finishAll(activity: Activity) {
        activities.mapNotNull { it.get() }.forEach { if (!it.isFinishing) it.finish() }
        activities.clear()
        activity.finish()
    }

    /** Closes the login stack and opens the page the app starts on, the main tabs once logged in. */
    @JvmStatic
    fun goToMain(activity: Activity) {
        val target = AppContainer.getInstance().mainPageProvider().mainPageClass()
        ContentActivity.startContentActivity(activity, target.canonicalName)
        finishAll(activity)
    }

    /** Leaves the profile page after the first registration for the main tabs. */
    @JvmStatic
    fun proceed(activity: Activity) = goToMain(activity)

    /**
     * Loads a picture into the view with Glide, tied to the fragment's life; type 1 is an avatar,
     * cut to a circle. The placeholder shows while it loads and when the url is empty.
     */
    @JvmStatic
    fun loadImage(url: String?, fragment: Fragment, imageView: ImageView, type: Int, placeholder: Int) {
        var request = Glide.with(fragment).load(url).placeholder(placeholder).error(placeholder)
        if (type == 1) {
            request = request.circleCrop()
        }
        request.into(imageView)
    }

    /**
     * Shows the agreement sentence with its two names as links: the user agreement calls
     * onUserService, the privacy policy onPrivacyPolicy.
     */
    @JvmStatic
    fun setClickableAgreement(textView: TextView, context: Context, listener: AgreementListener) {
        val userService = context.getString(R.string.user_service)
        val privacyPolicy = context.getString(R.string.privacy_policy)
        val text = SpannableString(context.getString(R.string.agreement_text, userService, privacyPolicy))
        text.link(userService) { listener.onUserService() }
        text.link(privacyPolicy) { listener.onPrivacyPolicy() }
        textView.text = text
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun SpannableString.link(part: String, onClick: () -> Unit) {
        val start = indexOf(part)
        if (start < 0) return
        setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick()
        }, start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
