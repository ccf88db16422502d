/*
 * Drives media playback for one session controller at a time: init binds a controller to a
 * package's session token, release drops it, and the transport and volume methods act on whatever
 * controller is held. A callback registered on that controller logs session changes and records
 * whether playback is running, which the toggle uses to choose pause or play. Transport actions go
 * through withController, which checks notification permission and listener access and then sends
 * a command reporting success or the reason for failure. Calls made before init or after release
 * find no controller.
 */
package unnamed

import android.media.AudioManager
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.mivira.sdk.SdkManager

/**
 * 媒体按键
 */
object MusicController {
    private val log = Logger.tag("MusicController")
    /**
     * Package name and controller for the current session; null until init and again after a
     * matching release.
     */
    private var controllerHolder: Pair<String, MediaController>? = null

    /**
     * Updated only from playback-state callbacks and read by the toggle to decide between pause
     * and play.
     */
    private var playing = false

    /**
     * Registered on the held controller; apart from tracking the playing flag, its callbacks only
     * log.
     */
    private val callback = object : MediaController.Callback() {
        override fun onAudioInfoChanged(info: MediaController.PlaybackInfo?) {
            super.onAudioInfoChanged(info)
            log.log(3, "onAudioInfoChanged : $info")
        }

        override fun onExtrasChanged(extras: Bundle?) {
            super.onExtrasChanged(extras)
            log.log(3, "onExtrasChanged : $extras")
        }

        override fun onMetadataChanged(medata: MediaMetadata?) {
            super.onMetadataChanged(medata)
            log.log(3, "onMetadataChanged : $medata")
        }

        override fun onPlaybackStateChanged(state: PlaybackState?) {
            super.onPlaybackStateChanged(state)
            log.log(3, "onPlaybackStateChanged : $state")
            state?.let {
                playing = it.state == PlaybackState.STATE_PLAYING
            }
        }

        override fun onQueueChanged(queue: MutableList<MediaSession.QueueItem>?) {
            super.onQueueChanged(queue)
            log.log(3, "onQueueChanged : $queue")
        }

        override fun onQueueTitleChanged(title: CharSequence?) {
            super.onQueueTitleChanged(title)
            log.log(3, "onQueueTitleChanged : $title")
        }

        override fun onSessionDestroyed() {
            super.onSessionDestroyed()
            log.log(3, "onSessionDestroyed")
        }

        override fun onSessionEvent(event: String, extras: Bundle?) {
            super.onSessionEvent(event, extras)
            log.log(3, "onSessionEvent : $event : $extras")
        }
    }

    fun init(packageName: String, mediaToken: MediaSession.Token) {
        // A non-empty package equal to the held one keeps the existing controller; any other name,
        // including an empty one, replaces it after the callback is unregistered from the old
        // controller.
        if (packageName.isNotEmpty() && packageName.contentEquals(controllerHolder?.first ?: "")) {
            return
        }
        controllerHolder?.second?.unregisterCallback(callback)
        // The controller is built against the SDK's application context.
        val controller = MediaController(SdkManager.instance.application, mediaToken)
        val holder = Pair(packageName, controller)
        controllerHolder = holder
        log.log(3, "初始化音乐控制器 : $holder")
        controller.registerCallback(callback)
    }

    fun release(packageName: String) {
        // Only a non-empty name equal to the held package releases; other names leave the
        // controller in place.
        if (packageName.isNotEmpty() && packageName.contentEquals(controllerHolder?.first ?: "")) {
            controllerHolder?.let {
                it.second?.unregisterCallback(callback)
            }
            controllerHolder = null
            log.log(3, "销毁音乐控制器 : $packageName")
        }
    }

    /**
     * Both resume and pause toggle playback, so each flips between play and pause based on the
     * last reported state.
     */
    fun onHostResume() {
        togglePlayback()
    }

    fun onHostPause() {
        togglePlayback()
    }

    fun next() {
        withController { event ->
            event.skipToNext2()
        }
    }

    fun previous() {
        withController { event ->
            event.skipToPrevious2()
        }
    }

    fun volumeUp() {
        // Volume changes skip the permission check and send no result command; with no controller
        // they do nothing.
        controllerHolder?.second?.let {
            log.log(3, "adjustVolume Raise : $controllerHolder")
            it.adjustVolume(AudioManager.ADJUST_RAISE, 0)
        }
    }

    fun volumeDown() {
        controllerHolder?.second?.let {
            log.log(3, "adjustVolume Lower : $controllerHolder")
            it.adjustVolume(AudioManager.ADJUST_LOWER, 0)
        }
    }

    fun togglePlayback() {
        withController { event ->
            event.applyPlayback()
        }
    }

    /**
     * 下一首
     */
    private fun MediaController.skipToNext2() {
        log.log(3, "Next : $controllerHolder")
        transportControls.skipToNext()
    }

    /**
     * 上一首
     */
    private fun MediaController.skipToPrevious2() {
        log.log(3, "Prev : $controllerHolder")
        transportControls.skipToPrevious()
    }

    /**
     * 播放或暂停
     */
    private fun MediaController.applyPlayback() {
        log.log(3, "Pause : $controllerHolder")
        // Before any playback state has arrived the flag is false, so the first toggle calls play.
        if (playing) {
            transportControls.pause()
        } else {
            transportControls.play()
        }
    }

    /**
     * Sends a command after every call: factory code 0 with the OK label on success, 1 when
     * notifications or listener access are missing, 2 when no controller is held, and 3 when the
     * action throws, with the exception message appended to the label.
     */
    fun withController(action: (MediaController) -> Unit) {
        val context = SdkManager.instance.application
        // Both permission checks are always evaluated
        val notificationEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
        val hasAccess = NotificationAccessUtil.isListenerEnabled(context)
        if (notificationEnabled && hasAccess) {
            val controller = controllerHolder?.second
            if (controller == null) {
                val base: CommandBase<BaseParameter, CommonResponse> = CommandFactory.instance.create(2)
                CommandSender.send("控制音乐Failed-Null", base)
                return
            }
            try {
                action(controller)
                val base: CommandBase<BaseParameter, CommonResponse> = CommandFactory.instance.create(0)
                CommandSender.send("控制音乐OK", base)
            } catch (e: Exception) {
                val base: CommandBase<BaseParameter, CommonResponse> = CommandFactory.instance.create(3)
                CommandSender.send("控制音乐Failed-" + e.message, base)
            }
            return
        }
        val base: CommandBase<BaseParameter, CommonResponse> = CommandFactory.instance.create(1)
        CommandSender.send("控制音乐Failed-无权限", base)
    }
}
