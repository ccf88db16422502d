package unnamed

import androidx.appcompat.app.AppCompatActivity

/**
 * The app's base activity; screens and adapters take it where they need a host activity.
 */
abstract class BaseActivity : AppCompatActivity()
