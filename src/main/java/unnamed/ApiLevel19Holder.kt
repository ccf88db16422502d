/*
 * Passes the KitKat API level, 19, to RealTimeSportsBase and adds nothing else.
 */
package unnamed

import android.os.Build

class ApiLevel19Holder : RealTimeSportsBase(Build.VERSION_CODES.KITKAT)
