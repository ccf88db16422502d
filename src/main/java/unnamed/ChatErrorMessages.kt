/*
 * Supplies the ChatMessages texts as fixed Chinese literals. The context argument is never read,
 * so the text does not follow the device language; the hint and text getters return empty strings.
 */
package unnamed

import android.content.Context

object ChatErrorMessages : ChatMessages {
    
    override fun getNoSpeechMessage(context: Context): String {
        return "您好像没有说话哦"
    }
    
    override fun getQuotaExceededMessage(context: Context): String {
        return "您已超出今日使用上限"
    }
    
    override fun getNoAnswerMessage(context: Context): String {
        return "服务器没有想到合适的回答, 请稍后再试"
    }
    
    override fun getCancelledMessage(context: Context): String {
        return "您取消了本次问答"
    }
    
    override fun getEmptyHint(context: Context): String {
        return ""
    }
    
    override fun getEmptyText(context: Context): String {
        return ""
    }
}
