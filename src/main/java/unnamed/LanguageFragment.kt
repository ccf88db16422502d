/*
 * Lets the user pick an app language from LanguageUtil.LOCALES and either send it to the watch
 * through a shared LanguageSyncViewModel or apply it to the app only. The list marks
 * selectedLocale. A tap changes it, redraws the rows and enables the save action only when it
 * differs from currentLocale. Save opens a choice dialog, and the watch path then waits on
 * languageState, where 2 applies the language locally and 3 offers a fallback dialog. Applying
 * stores the language through LanguageUtil and sends a local reload broadcast.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.util.TextInfo
import java.util.Locale

class LanguageFragment : BaseFragment5() {
    private lateinit var binding: FragmentLanguageBinding

    private lateinit var viewModel: LanguageSyncViewModel
    private lateinit var languageAdapter: LanguageAdapter

    /**
     * currentLocale is the language in effect when the view was created; selectedLocale is the row
     * the user has checked.
     */
    private var currentLocale: Locale = LanguageUtil.AUTO
    private var selectedLocale: Locale = LanguageUtil.AUTO
    /**
     * Once a store succeeds, later reload requests return early, so the language is stored and
     * broadcast at most once per fragment instance.
     */
    private var languageChanged = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel is scoped to the activity, so its languageState is shared with anything
        // else using the same activity.
        viewModel = ViewModelProvider(requireActivity()).get(LanguageSyncViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLanguageBinding.inflate(inflater, container, false)
        binding.topBar.titleText.setText(StringResourceIds.languageTitle)
        binding.topBar.backButton.setOnClickListener { activity?.finish() }
        binding.topBar.actionText.visibility = View.VISIBLE
        binding.topBar.actionText.setTextColor(ContextCompat.getColor(requireContext(), ColorRes.disabledText))
        binding.topBar.actionText.setText(StringResourceIds.save)
        binding.topBar.actionText.setOnClickListener { showConfirmDialog() }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the auto setting is active, currentLocale is AUTO itself rather than a concrete
        // locale, so re-checking the AUTO row counts as unchanged.
        currentLocale = if (LanguageUtil.isAutoLanguage()) LanguageUtil.AUTO else LanguageUtil.getLocale()
        selectedLocale = currentLocale

        binding.languageRv.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@LanguageFragment.LanguageAdapter()
        }.also {
            // The adapter reference is kept for the view holder's click handler, which must rebind
            // all rows.
            languageAdapter = it.adapter as LanguageAdapter
        }
        updateConfirmButton()

        //语言是否设置成功
        viewModel.languageState.observe(viewLifecycleOwner) {
            // Only states 1 to 3 are handled; any other value is ignored.
            when (it) {
                1 -> {
                    ToastUtil.showToast(requireContext(), StringResourceIds.languageSetTip)
                }
                2 -> { //更新APP语言
                    LanguageSyncViewModel.logger.log(3, "手表设置语言成功, 更新APP语言")
                    sendReloadBroadcast()
                }
                3 -> { //手表设置失败
                    LanguageSyncViewModel.logger.log(3, "手表设置语言失败")
                    showFailDialog()
                }
            }
        }

    }

    /**
     * 是否为当前的语言
     */
    private fun isCurrentLocale(locale: Locale): Boolean {
        return LanguageUtil.equalsLocale(currentLocale, locale)
    }

    /**
     * 显示设置对话框
     */
    private fun showConfirmDialog() {
        // Skips the dialog when the fragment is not at least started, for example after it has
        // been stopped.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
        MessageDialog.show("", getString(StringResourceIds.confirmLanguageMessage))
            .setMessageTextInfo(TextInfo().setBold(true).setFontColor(Color.BLACK))
            .setButtonOrientation(LinearLayout.VERTICAL)
            .setRadius(DensityUtil.dp2px(10f).toFloat())
            .setOkButton(StringResourceIds.setWatchLanguage) { _, _ ->
                //设置手表语言
                viewModel.syncLanguage(selectedLocale)
                false
            }.setOtherButton(getString(StringResourceIds.updateAppLanguageOnly)) { _, _ ->
                //不设置手表语言, 更新APP语言
                sendReloadBroadcast()
                false
            }.setCancelButton(StringResourceIds.cancel)
    }

    private fun showFailDialog() {
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
        MessageDialog.show("", getString(StringResourceIds.setWatchLanguageFailed))
            .setMessageTextInfo(TextInfo().setBold(true).setFontColor(Color.BLACK))
            .setButtonOrientation(LinearLayout.VERTICAL)
            .setRadius(DensityUtil.dp2px(10f).toFloat())
            .setOkButton(StringResourceIds.updateAppLanguage) { _, _ ->
                //更新APP语言
                sendReloadBroadcast()
                false
            }.setCancelButton(StringResourceIds.cancel)
    }

    /**
     * 发送广播, 重新加载资源
     */
    private fun sendReloadBroadcast() {
        if (languageChanged) return
        val context = AppContainer.getInstance().getApplication()
        // The boolean returned by LanguageUtil becomes languageChanged, so a failed store leaves
        // it false and a later call tries again.
        languageChanged = if (LanguageUtil.equalsLocale(selectedLocale, LanguageUtil.AUTO)) {
            LanguageUtil.setAutoLanguage(context)
        } else {
            LanguageUtil.setLanguage(context, selectedLocale)
        }

        try {
            val intent = Intent("com.jieli.healthaide.HOME_ACTIVITY_RELOAD")
            // The language is stored even if the fragment is already detached; only the broadcast
            // is skipped then.
            val activity = activity ?: return
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
        } catch (e: Exception) {
        }
    }

    /**
     * 更新确认按钮
     */
    private fun updateConfirmButton() {
        // The action is greyed and disabled while the selection equals currentLocale, so saving
        // the unchanged language is not possible.
        val colorRes = if (isCurrentLocale(selectedLocale)) ColorRes.disabledText else ColorRes.enabledText
        binding.topBar.actionText.setTextColor(ContextCompat.getColor(requireContext(), colorRes))
        binding.topBar.actionText.isEnabled = !isCurrentLocale(selectedLocale)
    }

    inner class LanguageAdapter : RecyclerView.Adapter<LanguageViewHolder>() {
        private val inflater: LayoutInflater = LayoutInflater.from(requireContext())
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): LanguageViewHolder {
            return LanguageViewHolder(inflater.inflate(LayoutRes.itemLanguage, parent, false))
        }

        override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
            // Row positions map directly onto LOCALES, whose size is also the item count.
            val locale = LanguageUtil.LOCALES[position]
            holder.nameView.setText(LanguageNames.getNameRes(locale))
            val show = LanguageUtil.equalsLocale(locale, selectedLocale)
            holder.checkView.visibility = if (show) View.VISIBLE else View.INVISIBLE
        }

        override fun getItemCount(): Int {
            return LanguageUtil.LOCALES.size
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    inner class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.name_tv)
        val checkView: ImageView = itemView.findViewById(R.id.check_iv)
        init {
            itemView.setOnClickListener {
                selectedLocale =
                    LanguageUtil.LOCALES.getOrNull(bindingAdapterPosition) ?: return@setOnClickListener
                // Every row is rebound so that the previous row's check mark is hidden and the new
                // one is shown.
                languageAdapter.notifyDataSetChanged()
                updateConfirmButton()
            }
        }
    }

    companion object
}
