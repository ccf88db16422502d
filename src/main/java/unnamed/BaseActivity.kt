package unnamed

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.jieli.component.ActivityManager

/**
 * The app's base activity; screens and adapters take it where they need a host activity. It is
 * on the activity stack (ActivityManager) from its creation to its end, so the watch's events
 * (a ringing alarm) find the current screen.
 */
abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityManager.getInstance().pushActivity(this)
    }

    override fun onDestroy() {
        ActivityManager.getInstance().popActivity(this)
        super.onDestroy()
    }
}
