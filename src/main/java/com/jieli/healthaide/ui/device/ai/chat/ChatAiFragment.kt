/*
 * Drives an AI chat screen where the user types or holds a button to speak, and shows the chat
 * list plus recording, recognition, AI-reply and speech states from AiChatViewModel. onViewCreated
 * gets the view models, wires the views, subscribes to LiveData and then asks the view model to
 * refresh microphone permission. Touch events on the voice button start and stop recognition
 * sessions directly. The view model reports state back through LiveData that the observers here
 * log and then reset. Chat messages come in as a whole list, are diffed against the adapter's copy
 * and replace it.
 */
package com.jieli.healthaide.ui.device.ai.chat

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.mivira.sdk.bean.chat.RecordStatus
import com.mivira.sdk.bean.ui.action.MiviRaAction
import com.permissionx.guolindev.PermissionX
import unnamed.AppContainer
import unnamed.Logger
import unnamed.ChatMessage
import unnamed.DensityUtil
import unnamed.AiChatViewModel
import unnamed.DeviceViewModel
import unnamed.FragmentChatAiBinding
import unnamed.GlobalViewModel
import unnamed.PermissionDialog
import unnamed.PermissionRequestFragment
import unnamed.PermissionUtil
import unnamed.StringResourceIds
import unnamed.ChatAdapter

/**
 * Holds no state besides its view references; every chat and recognition state lives in
 * aiViewModel.
 */
class ChatAiFragment : PermissionRequestFragment() {
    /**
     * All five lateinit fields are set in onCreateView or onViewCreated, so any handler that reads
     * one before then throws.
     */
    lateinit var binding: FragmentChatAiBinding
    lateinit var activityViewModel: DeviceViewModel
    lateinit var aiViewModel: AiChatViewModel
    lateinit var globalViewModel: GlobalViewModel
    lateinit var chatAdapter: ChatAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentChatAiBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activityViewModel = ViewModelProvider(requireActivity())[DeviceViewModel::class.java]
        // Unlike the two activity-scoped models below, this one is taken from AppContainer rather
        // than from a ViewModelProvider.
        aiViewModel = AppContainer.getInstance().aiChatViewModel
        globalViewModel = ViewModelProvider(requireActivity())[GlobalViewModel::class.java]

        // initViews must run before observeViewModel because the observers use chatAdapter and
        // binding views that initViews sets up.
        initViews()
        observeViewModel()
        // Runs after the observers are registered, so the micPermission observer sees the
        // refreshed value.
        aiViewModel.refreshPermissionState()
    }

    @SuppressLint("ClickableViewAccessibility")
    fun initViews() {
        // Toolbar设置
        binding.tb.tvTitle.setText(StringResourceIds.chat_ai_title)
        binding.tb.ivBack.setOnClickListener(::finishActivity)

        DensityUtil.resolveStatusBar(binding.rvChatList)

        // 聊天列表设置
        chatAdapter = ChatAdapter(requireContext())
        binding.rvChatList.run {
            // Turning off change animations stops RecyclerView from cross-fading rows that are
            // rebound when the message list is replaced.
            itemAnimator.takeIf { it is SimpleItemAnimator }
                ?.let { it as SimpleItemAnimator }
                ?.apply { supportsChangeAnimations = false }
            layoutManager = LinearLayoutManager(requireContext())
            adapter = chatAdapter
        }

        // 输入方式切换
        binding.ivTextInput.setOnClickListener(::switchToTextInput)
        binding.ivVoiceInput.setOnClickListener(::switchToVoiceInput)
        binding.ivSend.setOnClickListener(::sendTextMessage)
        // onVoiceTouch always returns true, so the button consumes every touch event it gets.
        binding.btnVoice.setOnTouchListener(::onVoiceTouch)
    }

    fun observeViewModel() {
        with(aiViewModel) {
            micPermission.observe(viewLifecycleOwner) { onLoadingChanged(it) }
            recordStatusLive.observe(viewLifecycleOwner) { onRecordStatusChanged(it) }
            recognizeState.observe(viewLifecycleOwner) { onRecognitionChanged(it) }
            aiResponseState.observe(viewLifecycleOwner) { onAiResponseChanged(it) }
            speakState.observe(viewLifecycleOwner) { onBroadcastStateChanged(it) }
            userList.observe(viewLifecycleOwner) { onMessagesChanged(it) }
        }
    }

    private fun switchToTextInput(view: View) {
        binding.llVoiceMode.isVisible = false
        binding.rlInputMode.isVisible = true
    }

    private fun switchToVoiceInput(view: View) {
        binding.rlInputMode.isVisible = false
        binding.llVoiceMode.isVisible = true
    }

    private fun sendTextMessage(view: View) {
        val text = binding.etInput.text?.toString() ?: ""
        // Blank or whitespace-only text is not sent, but the field is cleared in both cases.
        if (!text.isBlank()) {
            aiViewModel.sendManualText(text)
        }
        binding.etInput.setText(null)
    }

    private fun onVoiceTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Permission is checked on each press; without it the press only opens the request
                // flow and no recording starts, so the user must press again after granting.
                if (PermissionUtil.isGranted(requireContext(), Manifest.permission.RECORD_AUDIO)) {
                    binding.btnVoice.setText(StringResourceIds.voice_recording_hint)

                    // 开始识别
                    if (!aiViewModel.isRecognizerReady()) {
                        aiViewModel.startRecognizeSession()
                    }
                    // The animation starts on touch and is also driven by onRecordStatusChanged,
                    // so both callers rely on the isRunning guards.
                    startVoiceAnimation()
                } else {
                    requestRecordPermission()
                }
            }
            // Release or cancel always restores the idle hint and hides the animation, even when
            // the press was denied permission.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                binding.btnVoice.setText(StringResourceIds.voice_idle_hint)
                if (aiViewModel.isRecognizerReady()) {
                    aiViewModel.stopRecognizeSession()
                }
                stopVoiceAnimation()
            }
        }
        return true
    }

    /**
     * micPermission is observed here: false hides the loading view, while true and null leave it
     * as it is.
     */
    private fun onLoadingChanged(isLoading: Boolean?) {
        isLoading ?: return
        if (!isLoading) {
            hideLoading()
        }
    }

    /**
     * The adapter's list serves as the old snapshot for DiffUtil, and the row changes are
     * dispatched before that list is refilled with the new messages.
     */
    private fun onMessagesChanged(messages: ArrayList<ChatMessage>) {
        try {
            val oldMessages = chatAdapter.getList()
            val diffResult = DiffUtil.calculateDiff(
                PermissionRequestFragment.ChatDiffCallback(oldMessages, messages), false
            )
            diffResult.dispatchUpdatesTo(chatAdapter)

            // 更新列表为消息副本，复制失败时使用原列表
            chatAdapter.getList().run {
                clear()
                addAll(
                    try {
                        messages.map { it.copy() }
                    } catch (e: Exception) {
                        messages
                    }
                )
            }

            // 滚动到最后一个条目
            chatAdapter.getList().let { newList ->
                newList.lastIndex.takeIf { index ->
                    index in newList.indices
                }?.let {
                    binding.rvChatList.scrollToPosition(it)
                }
            }
        } catch (e: Exception) {
            Logger.tag("App").logException(Log.ERROR, "更新列表异常", e)
        }
    }

    private fun onRecordStatusChanged(recordStatus: RecordStatus?) {
        recordStatus ?: return
        // 0: 空闲, 1: 开始录音
        when (recordStatus.state) {
            0 -> {
                Logger.tag("App").log(Log.DEBUG, "RecordState Idle")
                stopVoiceAnimation()
            }

            1 -> {
                Logger.tag("App").log(Log.DEBUG, "RecordState Start")
                startVoiceAnimation()
            }
        }
    }

    private fun onRecognitionChanged(recognizeAction: MiviRaAction<String>?) {
        recognizeAction ?: return
        when (recognizeAction) {
            MiviRaAction.Idle -> Logger.tag("App").log(Log.DEBUG, "文字识别 idle")
            MiviRaAction.Start -> Logger.tag("App").log(Log.DEBUG, "文字识别 start")
            is MiviRaAction.Success -> {
                Logger.tag("App").log(Log.DEBUG, "文字识别 success : ${recognizeAction.result}")
                // Only Success and Failure are answered with MiviRaAction.Idle on recognizeState;
                // Idle and Start are just logged.
                aiViewModel.recognizeState.value = MiviRaAction.Idle
            }

            is MiviRaAction.Failure -> {
                Logger.tag("App").log(Log.DEBUG, "文字识别 failure : ${recognizeAction.error}")
                aiViewModel.recognizeState.value = MiviRaAction.Idle
            }
        }
    }

    /**
     * Follows the same reset pattern as onRecognitionChanged, using aiResponseState.
     */
    private fun onAiResponseChanged(aiAction: MiviRaAction<String>?) {
        aiAction ?: return
        when (aiAction) {
            MiviRaAction.Idle -> Logger.tag("App").log(Log.DEBUG, "AI响应 Idle")
            MiviRaAction.Start -> Logger.tag("App").log(Log.DEBUG, "AI响应 Start")
            is MiviRaAction.Success -> {
                Logger.tag("App").log(Log.DEBUG, "AI响应 Success : ${aiAction.result}")
                aiViewModel.aiResponseState.value = MiviRaAction.Idle
            }

            is MiviRaAction.Failure -> {
                Logger.tag("App").log(Log.DEBUG, "AI响应 Failure : ${aiAction.error}")
                aiViewModel.aiResponseState.value = MiviRaAction.Idle
            }
        }
    }

    /**
     * Follows the same reset pattern for speakState; Idle and Start are only logged.
     */
    private fun onBroadcastStateChanged(action: MiviRaAction<String>?) {
        action ?: return
        when (action) {
            MiviRaAction.Idle -> Logger.tag("App").log(Log.DEBUG, "文字播报 idle")
            MiviRaAction.Start -> Logger.tag("App").log(Log.DEBUG, "文字播报 start")
            is MiviRaAction.Success -> {
                Logger.tag("App").log(Log.DEBUG, "文字播报 success : ${action.result}")
                aiViewModel.speakState.value = MiviRaAction.Idle
            }

            is MiviRaAction.Failure -> {
                Logger.tag("App").log(Log.DEBUG, "文字播报 failure : ${action.error}")
                aiViewModel.speakState.value = MiviRaAction.Idle
            }
        }
    }

    private fun finishActivity(view: View) {
        activity?.finish()
    }

    /**
     * Does nothing to the animation when the image's drawable is absent or not an
     * AnimationDrawable; the container is still shown.
     */
    fun startVoiceAnimation() {
        binding.rlVoiceContent.isVisible = true
        binding.ivVoiceAnim.drawable?.let { drawable ->
            (drawable as? AnimationDrawable)?.apply {
                if (!isRunning) {
                    start()
                }
            }
        }
    }

    /**
     * Mirrors startVoiceAnimation: it hides the container and stops the drawable only if it is
     * running.
     */
    fun stopVoiceAnimation() {
        binding.rlVoiceContent.isVisible = false
        binding.ivVoiceAnim.drawable?.let { drawable ->
            (drawable as? AnimationDrawable)?.apply {
                if (isRunning) {
                    stop()
                }
            }
        }
    }

    fun requestRecordPermission() {
        val positiveText = getString(StringResourceIds.permission_positive_text)
        val negativeText = getString(StringResourceIds.permission_negative_text)
        // PermissionX shows the rationale dialog before the system prompt, and shows the settings
        // dialog when the permission can no longer be requested in place.
        PermissionX.init(this)
            .permissions(Manifest.permission.RECORD_AUDIO)
            .explainReasonBeforeRequest()
            .onExplainRequestReason { scope, deniedList ->
                scope.showRequestReasonDialog(
                    PermissionDialog(
                        requireContext(), deniedList, getString(StringResourceIds.record_permission_rationale),
                        positiveText, negativeText, -1, -1
                    )
                )
            }
            .onForwardToSettings { scope, deniedList ->
                val des = getString(
                    StringResourceIds.permission_forward_settings_format,
                    getString(
                        StringResourceIds.permission_item_format,
                        getString(StringResourceIds.record_audio_permission_name)
                    )
                )
                // The message nests the record-audio permission name in the item format, then in
                // the forward-to-settings format.
                scope.showForwardToSettingsDialog(
                    PermissionDialog(
                        requireContext(), deniedList, des,
                        positiveText, negativeText, -1, -1
                    )
                )
            }
            .request { allGranted, grantedList, deniedList ->
                Log.d("Permission", "startSportPreCheck requestCallback : ${allGranted} : ${grantedList} : ${deniedList}")
            }
    }
}
