/*
 * Once the watch system reports initialization with status 0, builds the reminder sync command and
 * sends it; any other status is only logged.
 */
package unnamed

import android.util.Log
import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback

class ReminderListQueryCallback : OnWatchCallback() {

    override fun onWatchSystemInit(status: Int) {
        super.onWatchSystemInit(status)
        Logger.tag("Reminder").log(Log.INFO, "QueryReminderListTask.onWatchSystemInit")
        if (status == 0) {
            queryReminderList()
        }
    }

    private fun queryReminderList() {
        val command = ReminderCustomCmdHandler.buildSyncCommand()
        CommandSender.send("查询内置待办事项", command)
    }
}
