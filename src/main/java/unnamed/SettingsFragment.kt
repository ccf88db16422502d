/*
 * Builds the settings list and sends each row click to an action chosen by the row's numeric type.
 * The list is built once, when the view is created. Changing the unit updates the row and
 * UnitManager in place without rebuilding the list. Language, account and web pages open in other
 * screens. Clearing the cache and logging out each ask for confirmation first, then act through
 * AppContainer's router.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_dialog.Jl_Dialog
import com.mivira.sdk.SdkManager

class SettingsFragment : BaseFragment() {

    private lateinit var binding: SettingsBinding
    private lateinit var userInfoViewModel: UserInfoViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SettingsBinding.inflate(inflater, container, false)
        binding.titleBar.tvTitle.setText(R.string.settings_title)
        binding.titleBar.ivBack.setOnClickListener { onBackClick(it) }
        // Used only by the logout confirmation.
        userInfoViewModel = ViewModelProvider(this).get(UserInfoViewModel::class.java)
        val adapter = ListItemAdapter(requireActivity())
        adapter.setList(buildMenuItems())
        // Both the concrete ListItemAdapter and the generic base adapter are passed on.
        // onItemClick reads the clicked item through the base adapter and edits rows through the
        // concrete one.
        adapter.setOnItemClickListener { baseAdapter, view, pos ->
            onItemClick(adapter, baseAdapter, view, pos)
        }
        binding.rvSettings.adapter = adapter
        binding.rvSettings.layoutManager = LinearLayoutManager(requireContext())
        return binding.root
    }

    private fun onBackClick(view: View?) {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    fun buildMenuItems(): List<SettingItem> {
        val items = mutableListOf<SettingItem>()
        val userInfo = SdkManager.getInstance().appDataViewModel.getUserInfo()
        // A phone login requires a non-blank mobile made entirely of digits. For example,
        // "13800000000" passes, but "+86 138" fails the regex. A null user or null mobile also
        // counts as not a phone login.
        val isPhone = userInfo?.mobile?.let { !it.isBlank() && Regex("\\d+").matches(it) } == true

        // The account row appears only when multi-device support is on. Type 5 opens
        // AccountFragment; type 9 opens the exit dialog.
        if (AppConfig.features().hasMultiDevice()) {
            if (isPhone) {
                items.add(SettingItem().apply {
                    type = 5
                    title = getString(R.string.account_delete)
                    icon = R.drawable.icon_account
                    showArrow = true
                })
            } else {
                items.add(SettingItem().apply {
                    type = 9
                    title = getString(R.string.account_login)
                    icon = R.drawable.icon_account
                    showArrow = true
                })
            }
        }

        val languageLabel = getString(LanguageHelper.currentLabelRes())
        items.add(SettingItem().apply {
            type = 4
            title = getString(R.string.language)
            icon = R.drawable.icon_language
            value = languageLabel
            showArrow = true
        })

        items.add(SettingItem().apply {
            type = 3
            title = getString(R.string.unit_title)
            icon = R.drawable.icon_unit
            // A unitType of 0 shows the metric label; any other value shows the imperial label.
            value = getString(if (UnitManager.getInstance().unitType == 0) R.string.unit_metric else R.string.unit_imperial)
            showArrow = true
        })

        items.add(SettingItem().apply {
            type = 8
            title = getString(R.string.clean_cache)
            icon = R.drawable.icon_clean
            showArrow = true
        })

        return items
    }

    /**
     * Rows that are not SettingItem are skipped. A type with no branch in the when does nothing.
     */
    private fun onItemClick(commonAdapter: ListItemAdapter, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        try {
            val item = (adapter.getItem(position) as? SettingItem) ?: return
            when (item.type) {
                3 -> {
                    val list = arrayListOf(getString(R.string.unit_metric), getString(R.string.unit_imperial))
                    // The label currently shown in the row is passed to the picker as the
                    // preselected choice.
                    val currentValue = commonAdapter.getItem(position).value.toString()
                    val unitDialog = UnitPickerDialog.newInstance(
                        getString(R.string.unit_title),
                        list,
                        currentValue
                    ) { dialog: UnitPickerDialog?, selected ->
                        onUnitSelected(commonAdapter, position, dialog, selected)
                    }
                    unitDialog.show(childFragmentManager, "select_unit_type")
                }

                4 -> {
                    ContentActivity.startContentActivity(requireContext(), LanguageFragment::class.java.canonicalName)
                }

                5 -> {
                    ContentActivity.startContentActivity(requireContext(), AccountFragment::class.java.canonicalName)
                }

                6 -> {
                    // The server's user agreement is the help text it has.
                    WebViewFragment.launch(requireContext(),
                        getString(R.string.help_title),
                        ServerConfig.agreementUrls().title
                    )
                }

                7 -> {
                    // Opens the privacy page at the subtitle field of the agreement URLs.
                    WebViewFragment.launch(
                        requireContext(),
                        getString(R.string.privacy_title),
                        ServerConfig.agreementUrls().subtitle
                    )
                }

                8 -> showCleanCacheDialog()
                9 -> showExitDialog()
            }
        } catch (e: Exception) {
            // 点击处理出错时忽略
        }
    }

    /**
     * Only an exact match with the metric label gives 0. Any other choice, including null, gives
     * 1. For example, picking the imperial label stores 1. The row is updated before UnitManager,
     * so the list shows the new label straight away.
     */
    private fun onUnitSelected(commonAdapter: ListItemAdapter, pos: Int, dialog: UnitPickerDialog?, selected: String?) {
        commonAdapter.getItem(pos).value = selected
        commonAdapter.notifyItemChanged(pos)
        val unitType = if (selected == getString(R.string.unit_metric)) 0 else 1
        UnitManager.getInstance().setUnitType(unitType)
        dialog?.dismiss()
    }

    fun showCleanCacheDialog() {
        // The tag check stops repeated taps from stacking several confirmation dialogs.
        if (childFragmentManager.findFragmentByTag("clean_cache_dialog") != null) return
        val dialog = Jl_Dialog.builder()
            .width(0.8f)
            .cancel(true)
            .content(getString(R.string.clean_cache_content))
            .left(getString(R.string.cancel)).leftColor(ContextCompat.getColor(requireContext(), R.color.dialog_left_button))
            .leftClickListener { v, dialogFragment -> onCleanCacheCancelClick(v, dialogFragment) }
            .right(getString(R.string.confirm)).rightColor(ContextCompat.getColor(requireContext(), R.color.dialog_right_button))
            .rightClickListener { v, dialogFragment -> onCleanCacheConfirmClick(v, dialogFragment) }
            .build()
        dialog.show(childFragmentManager, "clean_cache_dialog")
    }

    private fun onCleanCacheCancelClick(v: View?, dialog: DialogFragment?) {
        dialog?.dismiss()
    }

    private fun onCleanCacheConfirmClick(v: View?, dialog: DialogFragment?) {
        dialog?.dismiss()
        // The dialog is dismissed before the cache is cleared through the app router.
        AppContainer.instance.appRouter.clearCache()
    }

    private fun showExitDialog() {
        Jl_Dialog.Builder()
            .cancel(true)
            .left(getString(R.string.cancel))
            .right(getString(R.string.confirm))
            .content(getString(R.string.exit_content))
            .title(getString(R.string.exit_title))
            .leftClickListener { v, dialogFragment -> onExitCancelClick(v, dialogFragment) }
            .rightClickListener { v, dialogFragment -> onExitConfirmClick(v, dialogFragment) }
            .build()
            .show(childFragmentManager, "exit_dialog")
    }

    private fun onExitCancelClick(v: View?, dialog: DialogFragment?) {
        dialog?.dismissAllowingStateLoss()
    }

    private fun onExitConfirmClick(v: View?, dialog: DialogFragment?) {
        // Dismisses the dialog, logs out through the view model and then moves to the login
        // screen, in that order.
        dialog?.dismissAllowingStateLoss()
        userInfoViewModel.logout()
        AppContainer.instance.appRouter.navigateToLogin()
    }

    companion object
}
