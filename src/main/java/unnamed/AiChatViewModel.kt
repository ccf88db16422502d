/*
 * Runs a voice chat with an AI backend. Recording-state callbacks from the Bluetooth device drive
 * a ChatDialogue: state 1 creates it and starts Opus stream decoding, state 2 appends voice
 * blocks, and state 0 ends the recording. Once decoding completes, ChatManager records PCM and the
 * Recognizer turns it into text. That text, or text typed by hand, is sent through ChatManager
 * with an SseResponseCallback whose streamed sentences are spoken by SentenceSpeaker and queued to
 * the audio player. currentDialogue, spokenSentenceIndex and the two message lists are shared
 * across these callbacks. The init block must register the callbacks before any of this runs, and
 * onCleared unregisters and releases them.
 */
package unnamed

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.jieli.component.thread.ThreadManager
import com.jieli.jl_audio_decode.callback.OnDecodeStreamCallback
import com.jieli.jl_audio_decode.opus.OpusManager
import com.jieli.jl_rcsp.impl.RecordOpImpl
import com.jieli.jl_rcsp.interfaces.data.OnDataEventCallback
import com.jieli.jl_rcsp.interfaces.record.OnRecordStateCallback
import com.jieli.jl_rcsp.model.RecordState
import com.jieli.jl_rcsp.model.base.BaseError
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.chat.RecordStatus
import com.mivira.sdk.bean.ui.action.MiviRaAction
import java.io.File
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * ai自由畅聊 ViewModel
 *
 */
class AiChatViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Runs the delayed startRecord after decoding completes; onCleared clears its pending
     * callbacks so that call cannot fire after teardown.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // 录音
    private var opusManager: OpusManager? = null
    /**
     * Source of device recording states; it is set to null by releaseAudioResources after its
     * callbacks are removed.
     */
    private var recordOp: RecordOpImpl? = null

    /**
     * Receives a copy of each device record state, posted after handleRecordStatus has already
     * acted on it.
     */
    val recordStatusLive = MutableLiveData<RecordStatus?>()
    val recognizeState = MutableLiveData<MiviRaAction<String>>(MiviRaAction.Idle)
    val aiResponseState = MutableLiveData<MiviRaAction<String>>(MiviRaAction.Idle)
    val speakState = MutableLiveData<MiviRaAction<String>>(MiviRaAction.Idle)

    /**
     * Latest user entry; some paths set it with setValue, so those paths must run on the main
     * thread.
     */
    val userMessages = MutableLiveData<ChatEntry?>()
    val aiMessages = MutableLiveData<ChatEntry?>()
    /**
     * Stays null until refreshPermissionState posts a result, which happens only below Android 13.
     */
    val micPermission = MutableLiveData<Boolean?>(null)

    // 用户消息列表
    val userList = MutableLiveData<ArrayList<ChatMessage>>(arrayListOf())

    // Ai消息列表
    private val aiList = MutableLiveData<ArrayList<ChatMessage>>(arrayListOf())

    // 迅飞语音识别
    private var recognizer: Recognizer? = null

    // 讯飞语音播报
    private var sentenceSpeaker: SentenceSpeaker? = null
    /**
     * Owns the dialogues; every flow returns early or skips its work while this is null.
     */
    private var chatManager: ChatManager? = null

    // 当前会话
    private var currentDialogue: ChatDialogue? = null

    // 取消对话、退出页面广播
    private var receiver: ChatBroadcastReceiver? = null

    /**
     * Plays or queues text on the device for recognized user text, spoken AI sentences and error
     * replies.
     */
    private val audioPlayer = AudioPlayer(BluetoothManager.getInstance())

    // 每个会话最近播报结束的句子序号
    private val spokenSentenceIndex = ConcurrentHashMap<Int, Int>()

    /**
     * 注册广播, 用于取消对话、退出页面。
     */
    private fun registerReceiver() {
        // The guard stops a second registration of the same actions; onCleared unregisters the
        // receiver and sets it back to null.
        if (receiver == null) {
            val chatBroadcastReceiver = ChatBroadcastReceiver().also {
                receiver = it
            }
            val intentFilter = IntentFilter().apply {
                addAction("action_quit_chat")
                addAction("action_cancel_chat")
            }
            LocalBroadcastManager.getInstance(getApplication())
                .registerReceiver(chatBroadcastReceiver, intentFilter)
        }
    }

    /**
     * 检查Recognizer初始化
     */
    private fun logRecognizerInit(recognizer: Recognizer) {
        // 在子线程打印这个值
        val initRecognizerResult = recognizer.isInitialized
        // Runs on a ThreadManager thread, posted from initIFlyTek, so reading isInitialized does
        // not block the caller.
        ChatManager.logger().log(
            Log.INFO, "recognizer = $recognizer, "
                    + "initRecognizerResult = $initRecognizerResult"
        )
    }

    /**
     * 检查句子播报初始化
     */
    private fun logSentenceInit(sentencesSpeech: SentenceSpeaker) {
        // 在子线程打印这个值
        val initSentencesSpeakerResult = sentencesSpeech.isInitialized
        ChatManager.logger().log(
            Log.INFO, "sentencesSpeech = $sentencesSpeech, "
                    + "initSentencesSpeakerResult = $initSentencesSpeakerResult"
        )
    }

    /**
     * 初始化讯飞
     */
    fun initIFlyTek(context: Context) {
        // Called from init only when storage permission is granted, and later from
        // ensureInitialized when either engine is still null.
        ChatManager.logger().log(Log.ERROR, "initIFlyTek")

        // 语音
        val identifier = Recognizer(context, recognizerListener)
        // The engine instance is logged asynchronously while the field is assigned right away, so
        // the log may run after the field is already in use.
        ThreadManager.getInstance().postRunnable {
            logRecognizerInit(identifier)
        }
        recognizer = identifier

        // 迅飞句子合成
        val sentencesSpeech = SentenceSpeaker(context, sentenceListener)
        ThreadManager.getInstance().postRunnable {
            logSentenceInit(sentencesSpeech)
        }
        sentenceSpeaker = sentencesSpeech
    }

    /**
     * 直接发送文本对话。
     */
    fun sendManualText(text: String) {
        // Cancels the current dialogue and stops speech before a new dialogue is taken for this
        // device serial.
        stopAllOutput()
        val manger = chatManager ?: return
        val sn = getCurrentSn()
        currentDialogue = manger.getOrCreateDialogue(sn).also {
            it.resultText = text
            // The user entry is shown even for empty text, but only non-empty text is sent to the
            // AI.
            val message = ChatEntry(it.id, it.listType, ChatRole.Me, StringBuilder(text))
            userMessages.value = message
            postUserMessage(message)
        }

        if (!TextUtils.isEmpty(text)) {
            currentDialogue?.let { params ->
                resetDialogueState(params)
                // A fresh SseResponseCallback is made per request; it is an inner class, so its
                // results go to this view model's LiveData.
                manger.sendDialogue(params, SseResponseCallback())
            }
            // Also plays the typed text on the device, with a DataEventLogger tagged as manual
            // input.
            reportChatEvent("手动输入", text)
        }
    }

    /**
     * Recognizer是否已经初始化
     */
    fun isRecognizerReady(): Boolean {
        // False both when the recognizer was never created and when it reports not ready.
        return recognizer?.isReady() == true
    }

    /**
     * Handles ChatManager's recording of a dialogue; the PCM file it produces goes to the
     * recognizer under the same dialogue id.
     */
    inner class DialogueCallback : ChatRecordCallback {
        override fun onRecordStart(chatDialogue: ChatDialogue) {
            recognizeState.postValue(MiviRaAction.Start)
        }

        override fun onRecordFailure(chatDialogue: ChatDialogue, e: Exception?) {
            // A null cause is replaced with an empty RuntimeException, so Failure always carries
            // an exception.
            val exception: Exception = e ?: RuntimeException("")
            recognizeState.postValue(MiviRaAction.Failure(exception))
        }

        override fun onRecordFinish(chatDialogue: ChatDialogue, pcmFile: File) {
            // The recognizer result comes back through recognizerListener.onResult with this id.
            recognizer?.recognizePcm(chatDialogue.id, pcmFile)
        }
    }

    /**
     * 录音状态监听
     */
    private val recordCallback by lazy {
        object : OnRecordStateCallback {
            override fun onStateChange(device: BluetoothDevice?, state: RecordState?) {
                // A null state is dropped, so neither handleRecordStatus nor the LiveData sees it.
                if (state == null) return
                val status = RecordStatus()
                    .setState(state.state).setReason(state.reason)
                    .setMessage(state.message)
                    .setVoiceDataBlock(state.voiceDataBlock)
                    .setVoiceData(state.voiceData)
                // The record parameters are copied only when present; otherwise the status has no
                // Param.
                state.recordParam?.let { src ->
                    val newParam = RecordStatus.Param(
                        src.voiceType, src.sampleRate, src.vadWay
                    )
                    status.setRecordParam(newParam)
                }
                // Dialogue creation and voice handling happen here, on the callback thread, before
                // the status is posted to observers.
                handleRecordStatus(status)
                recordStatusLive.postValue(status)
            }
        }
    }

    /**
     * 设备与app连接状态监听
     */
    private val deviceCallback by lazy {
        object : WatchCallback() {
            override fun onAppConnectionChanged(
                device: BluetoothDevice,
                appConnection: AppConnection
            ) {
                // Losing the app connection cancels the dialogue in progress and stops speech.
                if (appConnection == AppConnection.Disconnect) {
                    cancelCurrentChat()
                }
            }
        }
    }

    /**
     * 语音识别监听。
     */
    private val recognizerListener by lazy {
        object : Recognizer.Listener {
            override fun onError(dialogId: Int, e: StartError) {
                val application = SdkManager.getInstance().application
                val messagesProvider = ChatMessagesProvider.get()
                // Code 1 means no speech was found and is shown with the provider's localized
                // text. Any other code uses the error message, and a null message becomes an empty
                // string.
                val text: String? = when (e.code) {
                    // 未识别到语音
                    1 -> messagesProvider.getNoSpeechMessage(application)
                    else -> e.message
                }
                val resultText = text ?: ""
                val manager = chatManager ?: return
                // Errors for dialogues that ChatManager no longer knows are dropped without
                // updating the UI.
                val dialog = manager.findDialogue(dialogId) ?: return
                val message =
                    ChatEntry(dialogId, dialog.listType, ChatRole.Me, StringBuilder(resultText))
                // setValue requires the main thread; this callback is also reached from onResult.
                userMessages.value = message
                postUserMessage(message)
                recognizeState.postValue(MiviRaAction.Failure(e))
                // Sends a cancel command to the device so it leaves the chat state.
                logRecognizeFailure()
            }

            override fun onResult(dialogId: Int, text: String) {
                ChatManager.logger().log(Log.DEBUG, "收到语音识别结果 : $text")
                val manager = chatManager ?: return
                val dialog = manager.findDialogue(dialogId) ?: return
                // A cancelled dialogue ignores late recognition results.
                if (dialog.isCancelled) return

                dialog.resultText = text
                if (TextUtils.isEmpty(text)) {
                    // Empty text is routed through onError with code 1, so the user sees the
                    // no-speech message and the device gets the cancel command.
                    this.onError(dialogId, StartError(1, "未识别到语音"))
                    return
                }
                val message =
                    ChatEntry(dialogId, dialog.listType, ChatRole.Me, StringBuilder(text))
                userMessages.value = message
                postUserMessage(message)
                reportChatEvent("语音识别", text)
                recognizeState.postValue(MiviRaAction.Success(text))

                // The dialogue is finished, then the waiting placeholder is shown, and only after
                // that is the text sent to the AI.
                dialog.finish()
                resetDialogueState(dialog)
                chatManager?.sendDialogue(dialog, SseResponseCallback())
            }
        }
    }

    /**
     * 语音播报监听
     */
    private val sentenceListener by lazy {
        object : SentenceSpeaker.Listener {
            override fun onStart(sentenceInfo: SentenceInfo) {
                ChatManager.logger().log(Log.DEBUG, "语音播报开始 : $sentenceInfo")
                speakState.postValue(MiviRaAction.Start)
            }

            override fun onComplete(sentenceInfo: SentenceInfo) {
                ChatManager.logger().log(Log.DEBUG, "语音播报完成 : $sentenceInfo")
                // Completion and error both go through checkSentenceDone, so a failed sentence
                // still counts toward ending the reply.
                checkSentenceDone(sentenceInfo)
                speakState.postValue(MiviRaAction.Success(""))
            }

            override fun onError(sentenceInfo: SentenceInfo, e: Exception) {
                ChatManager.logger().log(Log.DEBUG, "语音播报异常 : $sentenceInfo : ${e.message}")
                checkSentenceDone(sentenceInfo)
                speakState.postValue(MiviRaAction.Failure(e))
            }

            override fun onPrepare(sentenceInfo: SentenceInfo) {
                ChatManager.logger().log(Log.DEBUG, "准备播报 : $sentenceInfo")
                val text = sentenceInfo.content
                val listener = DataEventLogger("AI回复", text)
                // Each prepared sentence is also queued on the device player, so the device speaks
                // the same text.
                audioPlayer.queueText(text, listener)
            }

            // 检查是播报完毕
            private fun checkSentenceDone(xg: SentenceInfo) {
                val manager = chatManager ?: return
                val dialog = manager.findDialogue(xg.dialogId)
                if (dialog != null) {
                    // Records the last finished sentence index, which onComplete2 reads when the
                    // stream ends after the speech.
                    spokenSentenceIndex[xg.dialogId] = xg.sentenceIndex
                    val cancelled = dialog.isCancelled
                    val responseDone = dialog.isResponseDone
                    val index = xg.sentenceIndex
                    val size = dialog.sentences.size
                    val done = (cancelled || responseDone)
                    ChatManager.logger().log(
                        Log.DEBUG,
                        "语音播报Done : cancelled ? $cancelled, responseDone ? $responseDone, index = $index, size = $size"
                    )
                    // Example: a reply of 3 sentences whose stream already completed, so sentence
                    // index 2 finishing gives 2 == 3 - 1 and the end command is sent. Index 1
                    // finishing sends nothing.
                    if (done && index == (size - 1)) {
                        sendAiEnd()
                    }
                }
            }
        }
    }

    init {
        // 音频
        try {
            // If construction throws, opusManager stays null and handleRecordStatus ignores every
            // record state.
            opusManager = OpusManager()
        } catch (e: Exception) {
            e.printStackTrace()
            ChatManager.logger().log(Log.ERROR, "OpusManager error : " + e.message)
        }

        // 录音
        recordOp = RecordOpImpl(BluetoothManager.getInstance()).also {
            // Accessing recordCallback and deviceCallback here forces their lazy creation, so
            // releaseAudioResources later removes these same instances.
            it.addOnRecordStateCallback(recordCallback)
            it.rcspOp.registerOnRcspCallback(deviceCallback)
        }

        // 迅飞
        val has = PermissionUtil.hasStoragePermission(getApplication());
        ChatManager.logger().log(Log.ERROR, "hasStoragePermission ? $has")
        if (has) {
            initIFlyTek(getApplication())
        }

        // ChatManager receives opusManager even when it is null.
        chatManager = ChatManager(opusManager)
        registerReceiver()
    }

    /**
     * sse响应回调
     */
    inner class SseResponseCallback : ChatSseClient.ChatStreamCallback {
        override fun onStart2(chatSession: ChatDialogue) {
            ChatManager.logger().log(Log.DEBUG, "SseAiResponse onStart")
            aiResponseState.postValue(MiviRaAction.Start)
            val start =
                ChatEntry(chatSession.id, chatSession.listType, ChatRole.Other, chatSession.replyText)
            aiMessages.postValue(start)
            postAiMessage(start)
        }

        override fun onData(chatDialogue: ChatDialogue, text: String, sentence: String?) {
            val cancelled = chatDialogue.isCancelled
            if (!sentence.isNullOrEmpty()) {
                val tag = if (cancelled) "[cancelled]" else ""
                ChatManager.logger().log(
                    Log.DEBUG,
                    "id=" + chatDialogue.id + tag + " 收到新的句子 : " + sentence
                )
            }
            // Chunks of a cancelled dialogue are logged but never shown or spoken.
            if (cancelled) return
            val session = ChatEntry(
                chatDialogue.id, chatDialogue.listType, ChatRole.Other, chatDialogue.replyText
            )
            aiMessages.postValue(session)
            postAiMessage(session)

            onRecognizedText(text)
            sentenceSpeaker?.let { sentencesSpeech ->
                if (!sentence.isNullOrEmpty()) {
                    // The sentence index passed to speak is sentences.size - 1; checkSentenceDone
                    // compares finished indexes against the same size - 1 to find the last
                    // sentence.
                    val index = chatDialogue.sentences.size - 1
                    sentencesSpeech.speak(chatDialogue.id, index, sentence)
                }
            }
        }

        /**
         * 失败
         */
        override fun onError2(chatDialogue: ChatDialogue, e: Exception?) {
            ChatManager.logger().log(Log.DEBUG, "SseAiResponse onFailure : $e")
            // Marking the response done lets checkSentenceDone end the chat after the remaining
            // speech.
            chatDialogue.isResponseDone = true

            // 11: 网络异常, 12: 其他异常
            val code = when (e) {
                is SocketTimeoutException,
                is SocketException,
                is UnknownHostException -> 11
                is StartError -> e.code
                else -> 12
            }

            val application = SdkManager.getInstance().application
            val messagesProvider = ChatMessagesProvider.get()
            // Any partial reply already received is kept and spoken instead of a canned error
            // message.
            val errorText = if (chatDialogue.replyText.isNotEmpty()) {
                chatDialogue.replyText.toString()
            } else {
                when (code) {
                    13 -> messagesProvider.getCancelledMessage(
                        application
                    )

                    11 -> messagesProvider.getNoAnswerMessage(
                        application
                    )

                    12 -> messagesProvider.getNoAnswerMessage(
                        application
                    )

                    10017 -> messagesProvider.getQuotaExceededMessage(application)
                    else -> ""
                }
            }
            // The error text is spoken on the device even when it is empty.
            audioPlayer.playAiText(errorText, null)
            val session2 =
                ChatEntry(chatDialogue.id, chatDialogue.listType, ChatRole.Other, StringBuilder(errorText))
            aiMessages.postValue(session2)
            postAiMessage(session2)

            val failure = StartError(code, errorText)
            aiResponseState.postValue(MiviRaAction.Failure(failure))
            // Sends the stop command 2 seconds later through sendAiCommand.
            sendAiFailure()
        }

        /**
         * 成功
         */
        override fun onComplete2(chatDialogue: ChatDialogue) {
            chatDialogue.isResponseDone = true
            val lastIndex = chatDialogue.sentences.size - 1
            // Ends right away if the reply had no sentences or if its last sentence was already
            // spoken. Otherwise checkSentenceDone ends it when that sentence finishes.
            if (lastIndex < 0 || spokenSentenceIndex[chatDialogue.id] == lastIndex) {
                sendAiEnd()
            }
            var text2 = chatDialogue.replyText
            val resultText = text2.toString()

            val errorAi = resultText.isEmpty()
            if (errorAi) {
                val application = SdkManager.getInstance().application
                val errorText = ChatMessagesProvider.get().getNoAnswerMessage(application)
                // An empty reply is replaced with the no-answer text for display and speech, while
                // Success still carries the empty result.
                text2 = StringBuilder().append(errorText)
            }

            val session2 =
                ChatEntry(chatDialogue.id, chatDialogue.listType, ChatRole.Other, text2)
            aiMessages.postValue(session2)
            postAiMessage(session2)
            aiResponseState.postValue(MiviRaAction.Success(resultText))

            ChatManager.logger().log(Log.DEBUG, "SseAiResponse onStop : $resultText")
            if (errorAi) {
                val message = text2.toString()
                val listener = DataEventLogger("AI异常", message)
                audioPlayer.playAiText(message, listener)
            }
        }
    }


    /**
     * 广播:界面退出、取消当前对话
     */
    inner class ChatBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Both actions do the same work: cancel the dialogue and stop speech.
            when (intent?.action) {
                "action_cancel_chat" -> {
                    ChatManager.logger().log(Log.DEBUG, "广播取消对话")
                    cancelCurrentChat()
                }

                "action_quit_chat" -> {
                    ChatManager.logger().log(Log.DEBUG, "广播退出页面.viewModel")
                    cancelCurrentChat()
                }
            }
        }
    }

    /**
     * 操作器数据回调监听
     */
    class DataEventLogger(val desc: String, val text: String) :
        OnDataEventCallback {
        override fun onStop(op: Int, data: ByteArray?) {
            ChatManager.logger().log(Log.DEBUG, "$desc 结束 : $op : $text")
        }

        override fun onBegin(op: Int) {
            ChatManager.logger().log(Log.DEBUG, "$desc 开始 : $text")
        }

        override fun onProgress(progress: Float) {
        }

        override fun onError(error: BaseError?) {
            ChatManager.logger().log(Log.DEBUG, "$desc 异常 : $error : $text")
        }
    }

    /**
     * 保存用户的消息
     */
    private fun postUserMessage(message: ChatEntry) {
        val data = selectMessageList(message.listType)
        // viewModelScope runs on the main dispatcher, so data.value can be set here.
        viewModelScope.launch {
            val list: ArrayList<ChatMessage> = data.value ?: arrayListOf()
            val cell =
                list.firstOrNull { it.id == message.id && it.role == message.role }
            // Only the first entry per dialogue id and role is kept; later user text for the same
            // dialogue is not applied.
            if (null == cell) {
                list.add(ChatMessage(message.id, message.role, message.text.toString()))
            }
            // The same list instance is assigned again so that observers are notified.
            data.value = list
        }
    }

    /**
     * 保存ai的消息
     */
    private fun postAiMessage(message: ChatEntry) {
        val data = selectMessageList(message.listType)
        viewModelScope.launch {
            val list: ArrayList<ChatMessage> = data.value ?: arrayListOf()
            val cell =
                list.firstOrNull { it.id == message.id && it.role == message.role }
            if (null == cell) {
                list.add(ChatMessage(message.id, message.role, message.text.toString()))
            } else {
                // AI entries are updated in place, so the waiting placeholder, streamed text and
                // final or error text all replace one row.
                cell.text = message.text.toString()
            }
            data.value = list
        }
    }

    /**
     * 选择消息集合
     */
    fun selectMessageList(listType: MessageListType): MutableLiveData<ArrayList<ChatMessage>> {
        // Exhaustive over the two list types, so each entry goes to exactly one list.
        return when (listType) {
            is MessageListType.UserList -> userList
            is MessageListType.AiList -> aiList
        }
    }

    /**
     * 收到ai回复数据
     */
    private fun onRecognizedText(text: String?) {
    }

    private fun getCurrentSn(): String {
        // Returns an empty serial when no device record is cached.
        return MiviRaDeviceCache.latestRecord?.device?.sn.orEmpty()
    }

    /**
     * Every new input path calls this before starting, so at most one dialogue is active and
     * speaking.
     */
    fun stopAllOutput() {
        cancelCurrentChat()
        refreshPermissionState()
    }

    /**
     * 启动录音识别
     */
    fun startRecognizeSession() {
        stopAllOutput()
        val sn = getCurrentSn()
        val manger = chatManager
        // With a null chatManager, currentDialogue becomes null and recognition is not started.
        val dialogue = manger?.getOrCreateDialogue(sn)
        currentDialogue = dialogue
        dialogue?.let {
            val dialogId = it.id
            recognizer?.startRecognize(dialogId)
        }
    }

    /**
     * 停止录音识别
     */
    fun stopRecognizeSession() {
        // Stops recognition only for the dialogue started last; with no dialogue, nothing happens.
        currentDialogue?.let { chatGptParams ->
            val dialogId = chatGptParams.id
            recognizer?.stopRecognize(dialogId)
        }
    }

    private fun sendAiFailure() {
        // Sends the same stop command as sendAiEnd, differing only in the log tag.
        sendAiCommand("Chat-AI失败")
    }

    private fun sendAiEnd() {
        sendAiCommand("Chat-AI结束")
    }

    private fun resetDialogueState(dialog: ChatDialogue) {
        val application = SdkManager.getInstance().application
        // Shows a waiting entry under the dialogue id; later AI entries with that id and role
        // replace its text.
        val waitingText = ChatMessagesProvider.get().getEmptyText(application)
        aiResponseState.postValue(MiviRaAction.Start)
        val waiting = ChatEntry(dialog.id, dialog.listType, ChatRole.Other, StringBuilder(waitingText))
        aiMessages.value = waiting
        postAiMessage(waiting)
    }

    fun ensureInitialized() {
        // Initializes again only when either engine is missing; it does not re-check permission.
        if (recognizer != null && sentenceSpeaker != null) return
        initIFlyTek(getApplication())
    }

    private fun reportChatEvent(desc: String, text: String) {
        // Plays the text on the device, with a logger carrying the source description.
        audioPlayer.playText(text, DataEventLogger(desc, text))
    }

    override fun onCleared() {
        super.onCleared()
        ChatManager.logger().log(Log.INFO, "ChatAiViewModel.onCleared()")
        // The chat is cancelled first so that speech stops before the engines it uses are
        // released.
        cancelCurrentChat()
        releaseAudioResources()
        mainHandler.removeCallbacksAndMessages(null)
        receiver?.let {
            LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(it)
        }
        receiver = null
        recognizer?.release()
        recognizer = null
        sentenceSpeaker?.release()
        sentenceSpeaker = null
        // chatManager is released but not set to null, unlike the recognizer and speaker.
        chatManager?.release()
    }

    private fun sendAiCommand(message: String) {
        viewModelScope.launch {
            // The command is delayed 2 seconds inside viewModelScope, so it is dropped if the view
            // model is cleared first.
            delay(2000)
            ChatManager.logger().log(Log.DEBUG, "$message sendCommand")
            CommandSender.send(message, ChatAiReceiver.createStopChatCommand())
        }
    }

    /**
     * 取消当前会话，停止播报。
     */
    fun cancelCurrentChat() {
        // A null currentDialogue is passed on to ChatManager as is.
        chatManager?.cancelDialogue(currentDialogue)
        sentenceSpeaker?.stop()
    }

    fun refreshPermissionState() {
        // On Android 13 and above nothing is posted, so micPermission keeps its previous value.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            val has = PermissionUtil.hasStoragePermission(getApplication())
            micPermission.postValue(has)
        }
    }

    fun releaseAudioResources() {
        recordOp?.let {
            // Callbacks are removed before release so that no state arrives during teardown.
            it.removeOnRecordStateCallback(recordCallback)
            it.rcspOp.unregisterOnRcspCallback(deviceCallback)
            it.release()
        }
        recordOp = null
        opusManager?.release()
        opusManager = null
    }

    /**
     * 处理录音状态。
     */
    private fun handleRecordStatus(status: RecordStatus) {
        // Without an Opus manager, all record states are ignored, including start and end.
        if (opusManager == null) return
        when (status.state) {
            // 录音数据
            2 -> {
                // State 2 carries voice blocks; a block without data is skipped.
                val voiceData = status.voiceDataBlock ?: return
                chatManager?.appendVoiceData(currentDialogue, voiceData)
                opusManager?.let { opusManager ->
                    if (opusManager.isDecodeStream) {
                        // Audio goes to the decoder only while a decode stream is open, which
                        // state 1 opens.
                        opusManager.writeAudioStream(voiceData)
                    }
                }
            }

            // 开始录音
            1 -> {
                // A device-started recording also cancels any dialogue and speech in progress.
                stopAllOutput()
                val manger = chatManager ?: return
                val sn = getCurrentSn()
                currentDialogue = manger.getOrCreateDialogue(sn).also {
                    it.prepare()
                    it.start()
                }
                opusManager?.let {
                    // currentDialogue was assigned just above, so the non-null assertion holds
                    // here.
                    it.startDecodeStream(DecodeStreamCallback(currentDialogue!!))
                }
            }

            // 录音结束
            0 -> {
                ChatManager.logger().log(Log.DEBUG, "录音结束")
                val manger = chatManager
                // Ends recording, then closes the decode stream, whose onComplete starts PCM
                // recording.
                manger?.endRecord(currentDialogue)
                opusManager?.let {
                    if (it.isDecodeStream) {
                        it.stopDecodeStream()
                    }
                }
            }
        }
    }

    // 解码回调
    inner class DecodeStreamCallback(
        private val chatDialogue: ChatDialogue
    ) : OnDecodeStreamCallback {
        override fun onStart() {
            ChatManager.logger().log(Log.DEBUG, "开始编码--------->>>")
        }

        override fun onDecodeStream(data: ByteArray?) {}

        override fun onComplete(path: String?) {
            val msg = "编码完成<<<--------- : $path";
            ChatManager.logger().log(Log.DEBUG, msg)
            // Waits 1 second on the main thread before ChatManager records the dialogue; onCleared
            // removes this if it is still pending.
            mainHandler.postDelayed({
                chatManager?.startRecord(chatDialogue, DialogueCallback())
            }, 1000)
        }

        override fun onError(errCode: Int, msg: String?) {
            ChatManager.logger().log(Log.DEBUG, "编码异常: $errCode, $msg")
        }
    }

    private fun logRecognizeFailure() {
        // Sends the device a cancel command, not the stop command used for AI end and failure.
        CommandSender.send("Chat-识别失败", ChatAiReceiver.createCancelChatCommand())
    }
}
