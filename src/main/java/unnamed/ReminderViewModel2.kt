/*
 * Edits one reminder of the watch identified by sn. It looks the reminder up by uuid in the
 * watch's shared reminder list; if none matches, it switches to add mode with a new
 * commemoration-day draft. The screen observes reminderLiveData and addModeLiveData, and the
 * setters change the draft object in place and then republish it. Save, update and delete write
 * back to the shared list LiveData and send a matching command through CommandSender. The
 * constructor calls setValue, so the model must be created on the main thread.
 */
package unnamed

import androidx.lifecycle.MutableLiveData

import android.app.Application
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.mivira.sdk.bean.reminder.AdvanceMode
import com.mivira.sdk.bean.reminder.NewWearReminder
import com.mivira.sdk.bean.reminder.ReminderConfig
import com.mivira.sdk.bean.reminder.ReminderType
import com.mivira.sdk.bean.reminder.RepeatMode
import com.mivira.sdk.bean.reminder.date.DateReminder
import java.util.UUID
import kotlin.random.Random

/**
 * 提醒管理
 */
class ReminderViewModel2(
    application: Application,
    private val sn: String,
    private val uuid: String
) : BaseViewModel(application) {

    /**
     * This holds the reminder being edited. Setters change this same object and reassign it so
     * observers fire.
     */
    val reminderLiveData: MutableLiveData<NewWearReminder> = MutableLiveData()
    /**
     * True when the uuid was not found in the watch list, meaning a new reminder is being created.
     */
    val addModeLiveData: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Keeps one draft per requested type, so switching type away and back returns the same draft
     * with its edits. The keys None and CommemorationDay hold separate commemoration drafts.
     */
    private val reminderCache: HashMap<ReminderType?, NewWearReminder?> =
        HashMap<ReminderType?, NewWearReminder?>()

    /**
     * This is captured once at construction from the found or new reminder. The shown code does
     * not change it later.
     */
    var subTitle: String

    init {
        Logger.tag("Reminder")
            .log(Log.DEBUG, "测试 sn = " + sn + ", uuid = " + uuid)
        // A missing proxy, watch data, list or list value at any level leaves findResult null,
        // which selects add mode.
        val record = WatchDataProxyRegistry.findProxyBySn(sn)
        var findResult: NewWearReminder? = null
        if (null != record) {
            val watchData = record.watchData
            if (null != watchData) {
                val listData = watchData.reminderListData
                if (null != listData) {
                    val reminders: ArrayList<NewWearReminder>? = listData.value
                    if (null != reminders) {
                        for (r in reminders) {
                            if (r.uuid() == uuid) {
                                findResult = r
                                break
                            }
                        }
                    }
                }
            }
        }
        Logger.tag("Reminder").log(Log.DEBUG, "测试 findResult = " + findResult)
        addModeLiveData.setValue(findResult == null)
        Logger.tag("Reminder")
            .log(Log.DEBUG, "测试 模式 = " + (if (addModeLiveData.getValue() == true) "add" else "update"))
        if (findResult == null) {
            // sn is passed as the watchMac argument, so it goes into the generated uuid.
            findResult = this.getOrCreateReminder(sn, ReminderType.CommemorationDay)
        }
        // This is never null here, because getOrCreateReminder always returns a reminder.
        subTitle = findResult!!.subTitle

        Logger.tag("Reminder")
            .log(Log.DEBUG, "测试 reminder(" + subTitle + ") = " + findResult)
        reminderLiveData.setValue(findResult)
    }


    /**
     * If the proxy, data or list is missing, or the list is empty, the method returns before
     * sending anything.
     */
    fun deleteReminder(dateReminder: NewWearReminder) {
        val record = WatchDataProxyRegistry.findProxyBySn(this.sn)
        if (null == record) return

        val watchData = record.watchData
        if (null == watchData) return

        val reminderListData = watchData.reminderListData
        if (null == reminderListData) return

        val reminders: ArrayList<NewWearReminder>? = reminderListData.value
        if (reminders.isNullOrEmpty()) return
        val uuid = dateReminder.uuid()

        // 擦除list中对应的reminder
        if (CollectionUtils.removeIf(reminders) { r -> r.uuid() == uuid }) {
            // The list is republished only when an entry was removed. The delete command below is
            // still sent when nothing matched.
            reminderListData.value = reminders
        }

        val commandName = "删除提醒_" + uuid
        val cmd = ReminderCustomCmdHandler.buildDeleteCommand(uuid)
        CommandSender.send(commandName, cmd)
    }

    /**
     * 生成提醒数据的UUID
     */
    private fun generateUuid(watchMac: String): String {
        val r1 = Random.nextInt()
        val r2 = Random(System.currentTimeMillis()).nextInt(10000)
        val string = r1.toString() + "_" + watchMac + "_" + System.currentTimeMillis() + "_" + r2

        val bytes = string.toByteArray()
        val uuid = UUID.nameUUIDFromBytes(bytes)
        return uuid.toString()
    }

    /**
     * Every type becomes a DateReminder; only the type passed in differs.
     */
    private fun createReminder(watchMac: String, type: ReminderType): NewWearReminder {
        val uuid = generateUuid(watchMac)
        val context = this.getApplication<Application>()
        return DateReminder(context, type, uuid)
    }

    /**
     * For example, calling this twice with Birthday returns the same object. None is created as a
     * CommemorationDay reminder but cached under the None key.
     */
    private fun getOrCreateReminder(watchMac: String, type: ReminderType): NewWearReminder {
        var create = reminderCache.get(type)
        if (null == create) {
            create = when (type) {
                ReminderType.None, ReminderType.CommemorationDay -> this.createReminder(
                    watchMac,
                    ReminderType.CommemorationDay
                )

                ReminderType.Birthday -> this.createReminder(watchMac, ReminderType.Birthday)
                ReminderType.Meeting -> this.createReminder(watchMac, ReminderType.Meeting)
            }

            reminderCache.put(type, create)
        }
        return create
    }

    /**
     * Publishes the cached draft for the new type. Subtitle and config edits made on the previous
     * type's draft are not carried over.
     */
    fun setReminderType(type: ReminderType) {
        val data = this.getOrCreateReminder(this.sn, type)
        reminderLiveData.value = data
    }

    /**
     * 更新提醒数据
     * @param reminder : 要更新的提醒数据
     * @param reminderName : 提醒名称
     */
    fun updateReminder(reminder: NewWearReminder, reminderName: String) {
        val record = WatchDataProxyRegistry.findProxyBySn(this.sn)
        if (null == record) return

        val watchData = record.watchData
        if (null == watchData) return
        val reminderListData = watchData.reminderListData
        if (null == reminderListData) return

        val reminders: ArrayList<NewWearReminder>? = reminderListData.value
        if (reminders.isNullOrEmpty()) return

        // 更新提醒数据
        val reminderType = reminder.reminderType()
        val context = this.getApplication<Application>()
        // The title is always reset from the type's string resource, whatever it was before.
        reminder.title = context.getString(ReminderFormatter.titleResOf(reminderType))
        reminder.setSubTitle(reminderName)


        reminderListData.value = reminders

        // 发送数据到手表
        val commandName = "更新提醒_" + reminder.uuid()
        val cmd = ReminderCustomCmdHandler.buildModifyCommand(reminder)
        CommandSender.send(commandName, cmd)
    }

    /**
     * 保存新增的提醒
     * @param reminderName : 提醒名称
     * @return 保存成功返回true，保存失败返回false
     */
    fun saveReminder(reminderName: String): Boolean {
        val reminder = reminderLiveData.value ?: return false


        try {
            reminder.setSubTitle(reminderName)

            val record = WatchDataProxyRegistry.findProxyBySn(this.sn)
            if (null == record) return false

            val watchData = record.watchData
            if (null == watchData) return false

            val listData = watchData.reminderListData
            if (null == listData) return false

            var reminders: ArrayList<NewWearReminder>? = listData.value
            // If the watch has no list yet, a new one is created, so the first reminder can still
            // be saved.
            if (null == reminders) {
                reminders = ArrayList<NewWearReminder>()
            }
            reminders.add(reminder)
            listData.value = reminders

            val name = "新增提醒_" + reminder.uuid()

            val cmd: CommandBase<BaseParameter, CommonResponse> = ReminderCustomCmdHandler.buildAddCommand(reminder)
            CommandSender.send(name, cmd)
            return true
        } catch (e: Exception) {
            Logger.tag("Reminder")
                .log(Log.ERROR, "保存失败 : " + e.message)
            return false
        }
    }

    /**
     * 设置提前提醒模式
     */
    fun setAdvanceMode(advanceMode: AdvanceMode) {
        val reminder = reminderLiveData.getValue()
        if (reminder == null) return
        // 类型8为提前提醒配置
        val rc: ReminderConfig? = reminder.getConfigList()
            .firstOrNull { c -> c.type == 8 }
        if (rc is ReminderConfig.AdvanceConfig) {
            rc.advanceMode = advanceMode
        }
        reminderLiveData.setValue(reminder)
    }

    /**
     * 设置提醒重复模式
     */
    fun setRepeatMode(repeatMode: RepeatMode) {
        val reminder = reminderLiveData.getValue()
        if (reminder == null) return
        // 类型7为重复模式配置
        val rc: ReminderConfig? = reminder.getConfigList()
            .firstOrNull { c -> c.type == 7 }
        if (rc is ReminderConfig.RepeatConfig) {
            rc.repeatMode = repeatMode
        }
        reminderLiveData.setValue(reminder)
    }

    /**
     * Passes sn and uuid into the view model, since the default factory cannot supply constructor
     * arguments. Any other class is handed to the interface's default create.
     */
    class ReminderViewModelFactory(
        private val application: Application,
        private val sn: String,
        private val uuid: String
    ) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass == ReminderViewModel2::class.java) {
                @Suppress("UNCHECKED_CAST")
                return ReminderViewModel2(application, sn, uuid) as T
            }
            return super.create(modelClass)
        }
    }
}
