package unnamed

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool

/**
 * The shutter click of the camera page: loaded once, played after each photo is saved.
 */
class ShutterSound {
    private val soundPool = SoundPool.Builder()
        .setMaxStreams(1)
        .setAudioAttributes(
            AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build()
        )
        .build()
    private var soundId = 0

    fun load(context: Context, resId: Int) {
        soundId = soundPool.load(context, resId, 1)
    }

    fun play() {
        if (soundId != 0) soundPool.play(soundId, 1f, 1f, 1, 0, 1f)
    }

    fun release() {
        soundPool.release()
    }
}
