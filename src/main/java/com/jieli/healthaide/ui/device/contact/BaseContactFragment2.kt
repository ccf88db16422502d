/*
 * Shows the contacts held for one mac address and lets the user search them, jump to a letter, and
 * open pages to add contacts, delete contacts or pick an SOS contact. Contacts come from
 * ContactCache when it has some for the mac, and from viewModel.readContacts() otherwise. The
 * contactList LiveData feeds onCachedContactsLoaded, which saves the cache and starts filtering.
 * The filteredContacts LiveData feeds submitContacts, which sorts the list and fills the adapter.
 * Each page gets the current list as JSON and returns a JSON list, which is merged into or removed
 * from a cloned copy before writeContacts sends the whole list. Status codes from operationStatus
 * drive a loading dialog and toasts, any connection event other than Connected closes the
 * activity, and subclasses supply only the empty view.
 */
package com.jieli.healthaide.ui.device.contact

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.jieli.healthaide.ui.ContentActivity
import com.mivira.sdk.bean.contact.Contact
import java.util.Collections
import unnamed.BaseFragment6
import unnamed.ColorRes
import unnamed.ConnectionState
import unnamed.ConnectionStateEvent
import unnamed.ContactAdapter
import unnamed.ContactCache
import unnamed.ContactComparator
import unnamed.ContactFilter
import unnamed.ContactItem
import unnamed.ContactSelectFragment
import unnamed.ContactSelectFragment2
import unnamed.DensityUtil
import unnamed.DeviceContactViewModel
import unnamed.DrawableRes
import unnamed.FragmentContactBinding
import unnamed.LayoutRes
import unnamed.LoadingDialog
import unnamed.Logger
import unnamed.ResourceIds2
import unnamed.SosContactFragment
import unnamed.StringResourceIds
import unnamed.ToastUtil

/**
 * binding, viewModel and contactAdapter are lateinit fields set in onCreateView and onViewCreated,
 * so no handler that reads them may run before onViewCreated has finished assigning them.
 */
abstract class BaseContactFragment2 : BaseFragment6() {

    private lateinit var binding: FragmentContactBinding
    private lateinit var viewModel: DeviceContactViewModel
    private lateinit var contactAdapter: ContactAdapter
    /**
     * Kept between showTipDialog calls so one visible dialog is reused rather than shown again;
     * dismissTipDialog sets it back to null.
     */
    private var tipDialog: LoadingDialog? = null

    /**
     * All three launchers are assigned in registerLaunchers and handed to
     * ContentActivity.startContentActivity, so each page's result returns to its own handler
     * below.
     */
    protected lateinit var addContactLauncher: ActivityResultLauncher<Intent>
    protected lateinit var deleteContactLauncher: ActivityResultLauncher<Intent>
    protected lateinit var sosLauncher: ActivityResultLauncher<Intent>

    // 设备MAC地址
    private var mac: String = ""

    // 最大联系人数量
    private var contactLimit = 10

    /**
     * 注册回调Launcher
     */
    private fun registerLaunchers() {
        // 添加联系人结果处理
        addContactLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult? ->
                result ?: return@registerForActivityResult
                // Only a RESULT_OK result that carries an Intent is handled; a cancelled result or
                // one without data is dropped without any message.
                val data = result.data
                if (result.resultCode == Activity.RESULT_OK && data != null) {
                    Logger.tag("Contact").log(Log.DEBUG, "Add OK")
                    handleAddResult(data)
                }
            }
        // 删除联系人结果处理
        deleteContactLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult? ->
                result ?: return@registerForActivityResult
                val data = result.data
                if (result.resultCode == Activity.RESULT_OK && data != null) {
                    Logger.tag("Contact").log(Log.DEBUG, "Delete OK")
                    // Removes the returned contacts from a copy of the current list and writes the
                    // rest.
                    handleDeleteResult(data)
                }
            }
        // SOS联系人结果处理
        sosLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult? ->
                result ?: return@registerForActivityResult
                val data = result.data
                if (result.resultCode == Activity.RESULT_OK && data != null) {
                    Logger.tag("Contact").log(Log.DEBUG, "SOS OK")
                    // The SOS result only shows a toast; nothing is written through the view model
                    // here.
                    onSosResult(data)
                }
            }
    }

    // ==================== 返回按钮处理 ====================

    private fun onBackClick(view: View) {
        val activity = this.activity ?: return
        // Goes through the dispatcher so any registered back callbacks run before the activity
        // handles back itself.
        activity.onBackPressedDispatcher.onBackPressed()
    }

    // ==================== 搜索栏处理 ====================

    private fun onSearchFocusChanged(v: View, hasFocus: Boolean) {
        // The cancel button is shown only while the search field has focus.
        binding.tvSearchCancel.visibility = if (hasFocus) View.VISIBLE else View.GONE
    }

    private fun onClearSearchClick(view: View) {
        binding.ivClearContactSearch.visibility = View.GONE
        // The keyboard is hidden only when some view in the activity has focus, because its window
        // token is needed for the call.
        requireActivity().currentFocus?.let {
            val manager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
        // Clearing the text also fires the TextWatcher, which refilters with an empty query; the
        // explicit filterContacts("") below repeats this after focus is dropped.
        binding.etContactSearch.text = null
        binding.etContactSearch.clearFocus()
        viewModel.filterContacts("")
    }

    private fun onClearTextClick(view: View) {
        // Setting null fires afterTextChanged with an empty string, which restores the full list
        // and hides the clear icon.
        binding.etContactSearch.text = null
    }

    // ==================== 联系人数据加载 ====================

    /**
     * 联系人列表变化：缓存列表并刷新界面
     */
    private fun onCachedContactsLoaded(contactList: List<Contact>?) {
        // 更新联系人缓存
        ContactCache.saveContacts(mac, contactList!!)

        // 列表为空时隐藏字母索引栏
        binding.aivContact.visibility = if (contactList.isEmpty()) View.INVISIBLE else View.VISIBLE
        // setupToolbar is rerun on each list change, which resets both top bar icons and their
        // click handlers.
        setupToolbar()

        // 过滤联系人，并更新联系人标题
        viewModel.filterContacts("")
    }

    /**
     * 过滤后的联系人列表更新
     */
    private fun onContactsUpdated(updatedList: List<Contact>?) {
        // Sorting and conversion to adapter items happen in submitContacts.
        submitContacts(updatedList)
    }

    // ==================== 连接与错误处理 ====================

    /**
     * 连接状态变化时调用。
     * 若未连接则关闭当前页面。
     */
    private fun onConnectionChanged(event: ConnectionStateEvent?) {
        // A null event also lands here, since null never equals Connected, so the activity is
        // finished whenever the state is missing or anything other than Connected.
        if (event?.state != ConnectionState.Connected) {
            requireActivity().finish()
        }
    }

    /**
     * 读写操作状态码
     */
    private fun onErrorCodeChanged(errorCode: Int?) {
        // Each code either shows the loading dialog, dismisses it, or dismisses it and shows a
        // toast; 241 only shows a toast and leaves the dialog as it is, and unlisted codes and
        // null do nothing.
        when (errorCode) {
            0, 128 -> {
                showTipDialog()
            }
            129, 1 -> {
                dismissTipDialog()
            }
            130 -> {
                dismissTipDialog()
                ToastUtil.showToastRes(requireContext(), StringResourceIds.tip_write_failed_bt_disconnect)
            }
            2 -> {
                dismissTipDialog()
                ToastUtil.showToastRes(requireContext(), StringResourceIds.tip_bt_disconnect)
            }
            3 -> {
                ToastUtil.showToastRes(requireContext(), StringResourceIds.tip_device_write_contact_failed)
                dismissTipDialog()
            }
            131 -> {
                ToastUtil.showToastRes(requireContext(), StringResourceIds.tip_device_busy)
                dismissTipDialog()
            }
            241 -> {
                ToastUtil.showToastRes(requireContext(), StringResourceIds.function_is_unavailable_while_calling)
            }
        }
    }

    // ==================== 空视图处理 ====================

    private fun onEmptyAddClick(view: View) {
        // Uses the same path as the menu's add entry, so the limit check in openAddContact applies
        // here too.
        runAction("empty_add_contact") { openAddContact() }
    }

    // ==================== 滚动处理 ====================

    /**
     * 点击字母按钮，滚动到匹配的联系人项
     */
    private fun scrollToMatchedContact(
        layoutManager: LinearLayoutManager,
        strId: Int,
        letter: String
    ) {
        // Walks the adapter data in order and stops at the first item of type 0 whose title starts
        // with the letter, ignoring case; with letter "b", an item titled "Bob" matches. If
        // nothing matches, the list does not move.
        for (contact in contactAdapter.data) {
            if (contact.itemType == 0 && contact.title.startsWith(letter, true)) {
                val position = contactAdapter.getItemPosition(contact)
                // An offset of 0 puts the matched item at the top edge of the list.
                layoutManager.scrollToPositionWithOffset(position, 0)
                // 找到第一个匹配项后跳出循环，避免重复滚动
                break
            }
        }
    }

    // ==================== 添加/删除/SOS 联系人按钮处理 ====================

    private fun onMoreClick(view: View) {
        showMorePopup()
    }

    private fun onToolbarBackClick(view: View) {
        // setupToolbar binds this handler in place of onBackClick, which onCreateView attached to
        // the same view; both do the same thing.
        val activity = this.activity ?: return
        activity.onBackPressedDispatcher.onBackPressed()
    }

    private fun onMenuAddClick(popupWindow: PopupWindow, view: View) {
        // Each menu entry closes the popup first, then runs its action through runAction so the
        // choice is logged by name.
        popupWindow.dismiss()
        runAction("menu_add_contact") { openAddContact() }
    }

    private fun onMenuDeleteClick(popupWindow: PopupWindow, view: View) {
        popupWindow.dismiss()
        runAction("menu_delete_contact") { openDeleteContact() }
    }

    private fun onMenuSosClick(popupWindow: PopupWindow, view: View) {
        popupWindow.dismiss()
        runAction("menu_sos_contact") { openSosContact() }
    }

    // ==================== 页脚视图 ====================

    fun createFooterView(): TextView = requireContext().run {
        val textColor = ContextCompat.getColor(this, ColorRes.text_hint)
        TextView(this).apply {
            // The footer is built once in onViewCreated after contactLimit has been read, so its
            // text shows the limit at that moment; a later change to contactLimit does not update
            // it.
            text = getString(StringResourceIds.contact_max_size, contactLimit)
            gravity = Gravity.CENTER_VERTICAL
            textSize = 14f
            setTextColor(textColor)
            val padding = DensityUtil.dp2px(14f)
            setPadding(padding, padding, DensityUtil.dp2px(40f), padding)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    // ==================== 加载对话框 ====================

    protected fun dismissTipDialog() {
        // takeIf skips the dismiss when the dialog is not showing, but the reference is cleared
        // either way, so the next showTipDialog creates a new dialog.
        tipDialog?.takeIf { it.isShow }?.dismissAllowingStateLoss()
        tipDialog = null
    }

    // ==================== 添加联系人结果处理 ====================

    fun handleAddResult(data: Intent) {
        // A missing extra or an empty list ends here without writing anything.
        val selectedContacts = getContactsFromIntent(data) ?: return
        if (selectedContacts.isEmpty()) return
        val newList = ArrayList<Contact>()
        // The current list is copied by clone, so writeContacts gets new objects and not the ones
        // held in contactList; an exception while cloning is printed and the write still goes
        // ahead.
        try {
            // 确保列表有效
            val currentList = viewModel.contactList.value ?: ArrayList()
            for (contact in currentList) {
                newList.add(contact.clone() as Contact)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Picked contacts go after the existing ones; display order is set later by
        // submitContacts. The count cap is checked only in openAddContact, before the picker
        // opens.
        newList.addAll(selectedContacts)

        // writeContacts receives the full replacement list, not just the new entries.
        viewModel.writeContacts(newList)
    }

    // ==================== 删除联系人结果处理 ====================

    fun handleDeleteResult(data: Intent) {
        val removedContacts = getContactsFromIntent(data) ?: return
        if (removedContacts.isEmpty()) return
        // removeAll matches by Contact equality between the picker's deserialized objects and the
        // clones, so any returned entry that compares unequal stays in the list.
        val newList = ArrayList<Contact>()
        try {
            // 确保列表有效
            val currentList = viewModel.contactList.value ?: ArrayList()
            for (contact in currentList) {
                newList.add(contact.clone() as Contact)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 删除联系人
        newList.removeAll(removedContacts.toSet())

        viewModel.writeContacts(newList)
    }

    /**
     * Rebinds both top bar buttons: icons replace any text, the right button opens the menu popup
     * and the left one goes back. It runs after every list change and every page launch.
     */
    private fun setupToolbar() = binding.viewTopbar.run {
        // 右侧按钮：菜单图标
        tvTopbarRight.setCompoundDrawablesRelativeWithIntrinsicBounds(
            DrawableRes.ic_contact_more,
            0,
            0,
            0
        )
        tvTopbarRight.text = null
        // leftIcon
        tvTopbarLeft.setCompoundDrawablesRelativeWithIntrinsicBounds(
            DrawableRes.ic_back,
            0,
            0,
            0
        )
        tvTopbarLeft.text = null

        tvTopbarRight.setOnClickListener { iv: View -> this@BaseContactFragment2.onMoreClick(iv) }
        tvTopbarLeft.setOnClickListener { iv: View -> this@BaseContactFragment2.onToolbarBackClick(iv) }
    }

    // ==================== PopUp 窗口管理 ====================

    private fun showMorePopup() {
        // The popup is 156dp wide, and its height of -2 is WRAP_CONTENT.
        val popupWidth = DensityUtil.dp2px(156f)
        val popupView: View = LayoutInflater.from(requireContext()).inflate(
            LayoutRes.popup_contact_menu,
            FrameLayout(requireContext())
        )
        val popupWindow = PopupWindow(popupView).apply {
            width = popupWidth
            height = -2
            isOutsideTouchable = false
            isFocusable = true
        }
        // 绑定点击事件
        popupView.findViewById<View>(ResourceIds2.tv_add_contact)
            .setOnClickListener { v: View -> this@BaseContactFragment2.onMenuAddClick(popupWindow, v) }
        popupView.findViewById<View>(ResourceIds2.tv_delete_contact)
            .setOnClickListener { v: View -> this@BaseContactFragment2.onMenuDeleteClick(popupWindow, v) }
        popupView.findViewById<View>(ResourceIds2.tv_sos_contact)
            .setOnClickListener { v: View -> this@BaseContactFragment2.onMenuSosClick(popupWindow, v) }

        // With a 120 px button and dp2px(4f) = 12 px at density 3, popupWidth = 468 and xOffset =
        // 468 - 120 - 12 = 336. Shifting left by 336 puts the popup's right edge 12 px past the
        // button's right edge, and yOffset = -60 lifts it by half the button's width.
        val 搜索图标width = binding.viewTopbar.tvTopbarRight.width
        val xOffset = popupWidth - 搜索图标width - DensityUtil.dp2px(4f)
        val yOffset = -搜索图标width / 2
        popupWindow.showAsDropDown(binding.viewTopbar.tvTopbarRight, -xOffset, yOffset)
    }

    // ==================== 加载对话框 ====================

    private fun showTipDialog() {
        // 显示加载对话框
        if (tipDialog == null) {
            // Created on first use and then reused; the isShow check stops the same dialog from
            // being shown twice under the same tag.
            tipDialog = LoadingDialog()
        }
        if (!tipDialog!!.isShow) {
            tipDialog!!.show(childFragmentManager, LoadingDialog::class.java.canonicalName)
        }
    }

    // ==================== 页面跳转 ====================

    /**
     * 打开添加联系人页面
     */
    private fun openAddContact() {
        // With contactLimit 10, a list of 10 contacts shows the over-limit toast and no picker,
        // while a list of 9 opens the picker.
        val currentSize = viewModel.contactList.value?.size ?: 0
        // 检查联系人数量是否超过设备最大支持数量
        if (currentSize >= contactLimit) {
            ToastUtil.showToastText(
                requireContext(),
                getString(StringResourceIds.contact_over_max_size, contactLimit)
            )
            setupToolbar()
            return
        }

        // 构建联系人选择页面需要过滤的列表
        val filterList = viewModel.contactList.value ?: ArrayList()
        // The picker receives the current list as Gson JSON under KEY_FILTER_LIST and the limit
        // under contact_limit.
        val args: Bundle =
            bundleOf(
                "KEY_FILTER_LIST" to Gson().toJson(filterList),
                "contact_limit" to contactLimit
            )
        val className = ContactSelectFragment2::class.java.canonicalName

        // 启动联系人选择页面
        ContentActivity.startContentActivity(this, className, args, addContactLauncher)
        // setupToolbar runs after every launch attempt, including the over-limit return above.
        setupToolbar()
    }

    private fun openDeleteContact() {
        // 构建联系人选择页面需要过滤的列表
        val filterList = viewModel.contactList.value ?: ArrayList()
        val args: Bundle =
            bundleOf("KEY_FILTER_LIST" to Gson().toJson(filterList))
        // The delete page gets the same filter list but no limit.
        val className = ContactSelectFragment::class.java.canonicalName

        // 启动联系人删除页面
        ContentActivity.startContentActivity(this, className, args, deleteContactLauncher)
        setupToolbar()
    }

    private fun openSosContact() {
        // 构建联系人选择页面需要过滤的列表
        val filterList = viewModel.contactList.value ?: ArrayList()
        val args: Bundle =
            bundleOf(
                "KEY_FILTER_LIST" to
                    Gson().toJson(filterList)
            )
        // This page's result returns through sosLauncher to onSosResult.
        val className = SosContactFragment::class.java.canonicalName

        // 启动SOS联系人页面
        ContentActivity.startContentActivity(this, className, args, sosLauncher)
        setupToolbar()
    }

    // ==================== Fragment 生命周期 ====================

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Only the binding and the top bar style are set up here; everything that needs the view
        // model waits for onViewCreated.
        binding = FragmentContactBinding.inflate(inflater, container, false)
        val toolbar = binding.viewTopbar
        // This back handler is replaced when onViewCreated calls setupToolbar.
        toolbar.tvTopbarLeft.setOnClickListener { iv: View -> this@BaseContactFragment2.onBackClick(iv) }
        val labelColor = ContextCompat.getColor(requireContext(), ColorRes.text_topbar)
        val iconColor = ContextCompat.getColor(requireContext(), ColorRes.text_topbar)
        toolbar.tvTopbarTitle.setText(StringResourceIds.contact_header_title)
        toolbar.tvTopbarRight.visibility = View.VISIBLE
        toolbar.tvTopbarRight.textSize = 15f
        toolbar.tvTopbarRight.setTextColor(labelColor)
        toolbar.tvTopbarLeft.textSize = 15f
        toolbar.tvTopbarLeft.setTextColor(iconColor)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment, not the activity. registerLaunchers runs
        // next, before the fragment reaches STARTED, which registerForActivityResult requires.
        viewModel = ViewModelProvider(this)[DeviceContactViewModel::class.java]

        // 注册回调
        registerLaunchers()

        // A missing mac argument falls back to an empty key, and the same key is used for the
        // limit and for the contact cache.
        mac = arguments?.getString("mac")?.takeIf { it.isNotEmpty() } ?: ""
        // 获取设备可以设置的联系人数量
        contactLimit = ContactCache.getContactLimit(mac)

        // 初始化 RecyclerView
        val layoutManager = LinearLayoutManager(requireContext())
        binding.rvContact.layoutManager = layoutManager
        // The empty view, footer and data observer are set on the adapter before it is attached to
        // the RecyclerView below.
        contactAdapter = ContactAdapter(false)

        // 子类提供的空视图及其"添加联系人"按钮
        val emptyViewPair = getEmptyViewPair()
        val emptyView = emptyViewPair?.first
        val emptyAddView = emptyViewPair?.second
        emptyAddView?.setOnClickListener { view: View -> this@BaseContactFragment2.onEmptyAddClick(view) }
        if (emptyView != null) contactAdapter.setEmptyView(emptyView)
        // 有空视图时才启用
        contactAdapter.isUseEmpty = emptyView != null
        // 设置页脚
        contactAdapter.setFooterView(createFooterView())
        // After each full data change, the title shows the stored count from contactList, not the
        // filtered count. With 3 stored contacts it reads title(3), with none it reads just the
        // title, and the empty view is enabled only at zero.
        contactAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                val count = viewModel.contactList.value?.size ?: 0
                var title = getString(StringResourceIds.contact_header_title)
                if (count > 0) title = "$title($count)"
                binding.viewTopbar.tvTopbarTitle.text = title
                contactAdapter.isUseEmpty = count <= 0
            }
        })

        // 设置适配器
        binding.rvContact.adapter = contactAdapter.also { this@BaseContactFragment2.contactAdapter = it }


        // 点击右侧字母索引定位
        binding.aivContact.setListener { strId: Int, letter: String ->
            scrollToMatchedContact(
                layoutManager,
                strId,
                letter
            )
        }

        // 监听搜索框输入
        binding.etContactSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null Editable counts as an empty query; the clear icon is visible only while
                // the field has text.
                val searchText = s?.toString() ?: ""
                // 根据搜索关键字过滤联系人
                viewModel.filterContacts(searchText)
                // 清除按钮显示/隐藏
                binding.ivClearContactSearch.visibility = if (searchText.isEmpty()) View.INVISIBLE else View.VISIBLE
            }
        })
        binding.etContactSearch.onFocusChangeListener = View.OnFocusChangeListener { v: View, hasFocus: Boolean ->
            this@BaseContactFragment2.onSearchFocusChanged(v, hasFocus)
        }
        // Cancel clears the query, hides the keyboard and drops focus, while the clear icon only
        // empties the text.
        binding.tvSearchCancel.setOnClickListener { iv: View -> this@BaseContactFragment2.onClearSearchClick(iv) }
        binding.ivClearContactSearch.setOnClickListener { iv: View -> this@BaseContactFragment2.onClearTextClick(iv) }


        // 设置 ViewModel 观察者
        viewModel.contactList
            .observe(viewLifecycleOwner) { contactList -> this@BaseContactFragment2.onCachedContactsLoaded(contactList) }
        // Only filteredContacts reaches the adapter; contactList just updates the cache and starts
        // filtering. Both observers stop when the view is destroyed.
        viewModel.filteredContacts
            .observe(viewLifecycleOwner) { updatedList -> this@BaseContactFragment2.onContactsUpdated(updatedList) }
        // 监听连接状态
        viewModel.connectStateLiveData
            .observe(viewLifecycleOwner) { event -> this@BaseContactFragment2.onConnectionChanged(event) }
        // 监听读写状态
        viewModel.operationStatus
            .observe(viewLifecycleOwner) { errorCode -> this@BaseContactFragment2.onErrorCodeChanged(errorCode) }

        // A non-empty cache is shown without reading; an empty or missing cache calls
        // readContacts, whose result comes back through contactList.
        val cachedContacts = ContactCache.getContacts(mac)
        if (!cachedContacts.isNullOrEmpty()) { // 有缓存，直接更新 UI
            ContactCache.getLogger()
                .log(Log.DEBUG, "有联系人缓存, 直接更新UI : " + cachedContacts.size)
            // Setting the value also reaches onCachedContactsLoaded once the observer is active,
            // which saves the same list back to the cache.
            viewModel.contactList.value = cachedContacts
            viewModel.filterContacts("")
        } else {    // 没有缓存，开始读取
            ContactCache.getLogger()
                .log(Log.DEBUG, "没有联系人缓存, 开始读取")
            viewModel.readContacts()
        }
        setupToolbar()
    }

    fun submitContacts(newContacts: List<Contact>?) {
        val sortedContacts = newContacts
        // Sorts the given list in place with ContactComparator, so the caller's list object is
        // reordered and must be mutable; a null or empty list skips the sort.
        if (!sortedContacts.isNullOrEmpty()) Collections.sort(
            sortedContacts,
            ContactComparator
        )
        // ContactFilter builds the adapter items from the sorted contacts, and setList replaces
        // the adapter's items with them.
        val processedContacts: List<ContactItem> =
            ContactFilter.toContactItems(sortedContacts)
        contactAdapter.setList(processedContacts)
    }

    /** Runs a menu or button action, logged under its name. */
    private fun runAction(name: String, action: () -> Unit) {
        Logger.tag("Contact").log(Log.DEBUG, "action : $name")
        action()
    }

    /** The contacts a picker handed back. */
    private fun getContactsFromIntent(data: Intent): List<Contact>? =
        data.getStringExtra(BaseContactFragment.KEY_CONTACT_LIST)?.let { Gson().fromJson(it, Array<Contact>::class.java)?.toList() }

    /** The SOS page sent the chosen contact to the watch. */
    private fun onSosResult(data: Intent) {
        // Only the first returned contact is used, and a missing or empty result shows nothing;
        // the toast puts contact.number into contact_sos_set.
        val contact = getContactsFromIntent(data)?.firstOrNull() ?: return
        ToastUtil.showToastText(requireContext(), getString(StringResourceIds.contact_sos_set, contact.number))
    }

    // ==================== 子类扩展点 ====================
    /**
     * 子类实现此方法，提供空视图区域。
     * 返回 Pair<root, addTextBtn>，其中 addTextBtn 为"添加联系人"按钮（可为 null 表示无按钮）；返回 null 表示不使用空视图。
     */
    protected abstract fun getEmptyViewPair(): Pair<View?, View?>?
}
