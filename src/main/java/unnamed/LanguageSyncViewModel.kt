/*
 * Runs a watch language sync and exposes its progress as the integer LiveData languageState.
 * syncLanguage resolves the follow-system setting to the system locale and maps it to a watch
 * index. It then sets the state to syncing, arms a two-second timeout message on the main looper
 * and sends the command. The listener registered in init cancels that timeout and sets success or
 * failure from the reply. If no reply arrives, the timeout itself sets success. onCleared
 * unregisters the listener and drops any pending message.
 */
package unnamed

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.jieli.jl_rcsp.model.parameter.CustomParam
import java.util.Locale

class LanguageSyncViewModel(application: Application) : BaseViewModel(application) {
    companion object {
        private val LOG: Logger.LogBuilder  = Logger.tag("LanguageSet")
        val logger: Logger.LogBuilder
            get() = LOG
    }
    val languageState = MutableLiveData(0) //语言状态 0-正常 1-同步中 2-同步语言成功 3-同步语言失败
    private val mainHandler = Handler(Looper.getMainLooper()) { msg: Message -> // 处理消息
        this.handleMessage(msg)
    }

    private fun handleMessage(msg: Message): Boolean {
        // Message 1 is the timeout armed by syncLanguage. Returning false still lets the Handler's
        // own handleMessage run after this callback.
        if (msg.what == 1) { // 设置语言超时 暂按成功处理
            LanguageSyncViewModel.logger.log(3, "未收到语言设置结果, 视为成功")
            languageState.setValue(
                2
            )
        }
        return false
    }

    // 发送命令同步 语言
    fun syncLanguage(newLangLocale: Locale) {
        // 是否是跟随系统
        var newLangLocale = newLangLocale
        if (LanguageHelper.equalsLocale(newLangLocale, LanguageHelper.AUTO)) {
            newLangLocale = LanguageHelper.systemLocale()
        }

        LanguageSyncViewModel.logger.log(4, "为手表设置语言 = $newLangLocale")
        val index: Byte? = LanguageHelper.watchLanguageIndex(newLangLocale)
        LanguageSyncViewModel.logger.log(4, "SyncLanguage index = $index")
        // A locale with no watch index stops here, so the state stays unchanged and no command is
        // sent.
        if (null == index) return

        languageState.value = 1
        // The timeout is armed before the command goes out, so even an immediate reply finds
        // message 1 queued and can cancel it.
        HandlerUtils.sendMessageDelayed(
            mainHandler,
            1,
            2000L
        )
        val cmd = LanguageSettingHandler.buildSetLanguageCommand(index)
        logger.log(3, "发送语言数据 : ${ByteUtils.toHex((cmd.param as CustomParam).paramData)}")
        CommandSender.send("同步语言设置", cmd)
    }

    // 监听器 : 自定义命令 : 用于监听 语言设置结果
    private val languageListener =
        object : LanguageSettingHandler() {
            override fun onLanguageSetResult(
                status: Byte,
                result: Byte
            ) {
                LanguageSyncViewModel.logger.log(
                    Log.DEBUG,
                    "收到语言设置结果 : $status : $result"
                )
                // The timeout is cancelled first so it cannot later overwrite this result with
                // success.
                mainHandler.removeMessages(1)
                // A result byte of 0 maps to state 2 (success), and any other value maps to 3
                // (failure).
                languageState.setValue(
                    if (result.toInt() == 0) 2 else 3
                )
            }
        }

    init {
        // 注册监听器 : 手表自定义命令
        CustomCmdDispatcher.addListener(languageListener)
    }

    // 结束: 移除监听器 和 消息
    override fun onCleared() {
        super.onCleared()
        // 移除监听器 : 手表自定义命令
        CustomCmdDispatcher.removeListener(
            languageListener
        )
        // A null token removes every pending callback and message, including an armed timeout.
        mainHandler.removeCallbacksAndMessages(null)
    }
}
