/*
 * Profile page showing the user's name, avatar, gender, age, today's date, a menu and a horizontal
 * strip of earned medals. onCreateView inflates the binding and wires the adapters. onViewCreated
 * then subscribes to user info, medal and version LiveData tied to the view lifecycle and triggers
 * refreshes. User info stores medalIds, which a tap on the medal count passes to
 * MedalListFragment. A version pair of newest code and mandatory flag can raise a single tagged
 * upgrade dialog whose confirm opens the about route. mineBinding is set in onCreateView, so
 * everything that touches it relies on that having run first.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.jieli.healthaide.ui.ContentActivity
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.ui.mine.MedalInfo
import com.mivira.sdk.bean.user.MiviRaUserInfo
import java.util.Calendar

class MineFragment : ProfileBaseFragment() {

    companion object {

        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }

    private lateinit var mineBinding: FragmentMineBinding

    private lateinit var menuAdapter: MenuAdapter

    private lateinit var fetchedMedalAdapter: MedalAdapter

    private lateinit var userInfoViewModel: UserInfoViewModel

    /**
     * Holds the latest user's myMedal string, or empty when it is absent. It is sent as the extra
     * when the medal count is tapped.
     */
    private var medalIds: String = ""

    /**
     * Menu taps forward the item's type to navigate, and null items are ignored.
     */
    private val menuListener = ResultCallback<MenuItem2> {
        if (it == null) return@ResultCallback
        navigate(it.type)
    }

    override fun getDisplayName(
        userInfo: MiviRaUserInfo
    ): String {
        // A null or empty nickname shows a prompt to complete it. Otherwise the greeting text is
        // followed directly by the nickname.
        return if (userInfo.nickName.isNullOrEmpty()) {
            getString(R.string.start_complete_nickname)
        } else {
            getString(R.string.hello_sth) + userInfo.nickName
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mineBinding = FragmentMineBinding.inflate(inflater, container, false)
        mineBinding.apply {

            // Hands the avatar and name views to the base fragment.
            setHeadImage(ivHead)
            setNameView(tvName)

            menuAdapter = MenuAdapter(requireActivity(), menuListener)
            rvMenu.apply {
                layoutManager = LinearLayoutManager(requireActivity())
                adapter = menuAdapter
            }

            fetchedMedalAdapter = MedalAdapter(requireActivity(), null).apply {
                // The observer is run once right away so the "none" text matches the still empty
                // adapter before any medals arrive. After that, every dataset change re-runs it.
                registerAdapterDataObserver(MedalAdapterObserver(this).apply { onChanged() })
            }
            bgMedal.background = MedalBackground.create(requireContext())
            rvMedal.apply {
                layoutManager = LinearLayoutManager(
                    requireContext(),
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
                adapter = fetchedMedalAdapter
            }
            // Shows 0 until the medal LiveData delivers its first list.
            tvMedalCount.text = getString(R.string.medal_count, 0)
            tvMedalCount.setOnClickListener(::onMedalsClick)
        }
        return mineBinding.root
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The ViewModel is scoped to this fragment.
        userInfoViewModel = ViewModelProvider(this).get(UserInfoViewModel::class.java)

        val lifecycleOwner = viewLifecycleOwner

        // 用户基础信息
        val appViewModel = SdkManager.getInstance().appDataViewModel
        val userInfoLiveData = appViewModel.getUserInfoLiveData()
        // Observing with viewLifecycleOwner stops updates when the view is destroyed, so callbacks
        // don't touch a binding from a destroyed view.
        userInfoLiveData.observe(lifecycleOwner) { t: MiviRaUserInfo? -> onUserInfoChanged(t) }

        // 勋章列表
        val settingViewModel =
            AppContainer.getInstance().getSettingViewModel()
        // The refresh is requested before observing. LiveData still delivers the result whenever
        // it arrives.
        settingViewModel.refreshFetchedMedals()
        val fetchedMedals = settingViewModel.getFetchedMedals()
        fetchedMedals.observe(lifecycleOwner) { t: List<MedalInfo?>? -> updateFetchedMedals(t) }

        // 刷新个人页数据
        userInfoViewModel.refreshMinePage()

        // 版本更新
        SdkManager.getInstance().healthHttpViewModel.getVersionInfo().let {
            it.observe(lifecycleOwner) { t: Pair<Int, Boolean>? ->
                onVersionChecked(t)
            }
        }

        val ca = Calendar.getInstance()
        val year = ca[Calendar.YEAR]
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12 for display.
        val month = ca[Calendar.MONTH] + 1
        val day = ca[Calendar.DAY_OF_MONTH]

        mineBinding.apply {
            tvTime.text = getString(R.string.today_date, year, month, day)
            ivHead.setOnClickListener(::onEditClick)
        }
    }


    private fun onUserInfoChanged(userInfo: MiviRaUserInfo?) {
        val id = userInfo?.myMedal

        medalIds = id ?: ""

        if (userInfo != null) {
            // A null user still clears medalIds and blanks the gender text below, but it isn't
            // passed to the base update.
            super.updateUserInfo(userInfo)
        }

        mineBinding.apply {
            // Gender code 0 maps to male and 1 to female. Any other value, null included, leaves
            // the text blank.
            tvGender.text = when (userInfo?.gender) {
                0 -> getString(R.string.male)
                1 -> getString(R.string.female)
                else -> ""
            }

            // A missing or non-positive birth year becomes Int.MAX_VALUE, which makes current year
            // minus birth year negative, so the age text stays blank. A real birth year yields the
            // plain difference of years.
            val userYear = userInfo?.birthYear?.takeIf { it > 0 } ?: Int.MAX_VALUE
            val year = userYear.let {
                val c = Calendar.getInstance()
                c.get(Calendar.YEAR) - userYear
            }
            tvAge.text = if (year > 0) {
                getString(R.string.user_age_sth, year)
            } else ""
        }
    }

    private fun updateFetchedMedals(medals: List<MedalInfo?>?) {
        medals?.forEach {
            // Preloads each medal image into Glide's disk cache as source data so the adapter's
            // later loads can hit the cache. Null entries and null URLs are skipped.
            Glide.with(this)
                .load(it?.imgUrl ?: return@forEach)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .preload()
        }
        // The count uses the raw list size, nulls included, while the adapter receives only the
        // non-null medals.
        val count = medals?.size ?: 0
        fetchedMedalAdapter.apply {
            this.medals = medals?.filterNotNull() ?: arrayListOf()
            notifyDataSetChanged()
        }
        mineBinding.apply {
            tvMedalCount.text = getString(R.string.medal_count, count)
        }
    }

    /**
     * Opens the medal list page with the ids taken from the latest user info.
     */
    private fun onMedalsClick(view: View) {
        ContentActivity.startContentActivity(
            requireContext(),
            MedalListFragment::class.java.canonicalName,
            bundleOf(
                "extra_key_fetched_medal_ids" to medalIds
            )
        )
    }

    private fun onVersionChecked(ft: Pair<Int, Boolean>?) {
        if (ft == null) return
        fun checkNewVersion(ft: Pair<Int, Boolean>): Boolean {
            val previewVersion = AppVersion.current()
            // An update exists only when the first value, the newest version code, exceeds the
            // current level.
            return ft.first > previewVersion.level
        }
        val hasNewVersion = checkNewVersion(ft)
        Logger.tag("Version").log(3, "收到APK版本更新 : $ft : $hasNewVersion")
        if (!hasNewVersion) return
        mineBinding.run {
            val adapter = rvMenu.adapter
            // When a newer version exists, the menu list is redrawn before the dialog is shown.
            adapter?.notifyDataSetChanged()
            // The second value, whether the upgrade is mandatory, is passed to the dialog.
            showUpgradeDialog(ft.second) { view, dialog ->
                onUpgradeConfirm(view, dialog)
            }
        }
    }

    private fun onUpgradeConfirm(
        view: View,
        dialog: AppDialogFragment
    ) {
        // The dialog is dismissed before any navigation, whether or not a route exists.
        dialog.dismiss()
        // With no route provider or about page (where upgrades run) registered, confirming only
        // closes the dialog.
        val nu = AppRouter.instance.routeProvider
        val nv = nu ?: return
        val typeClass = nv.aboutRoute
        if (typeClass != null) {
            ContentActivity.startContentActivity(
                requireContext(),
                typeClass.canonicalName,
                bundleOf("key_execute_upgrade" to true)
            )
        }
    }

    /**
     * Asks the user to upgrade the app. A mandatory upgrade cannot be cancelled, so the only way
     * out is the button, which runs onConfirm.
     */
    private fun showUpgradeDialog(isMust: Boolean, onConfirm: (View, AppDialogFragment) -> Unit) {
        // The tag check keeps a second version notice from stacking another dialog.
        if (childFragmentManager.findFragmentByTag("upgrade_apk_dialog") != null) return
        TipDialog.Builder()
            .setTitle(getString(R.string.upgrade_apk_title))
            .setMessage(getString(if (isMust) R.string.upgrade_apk_must_tips else R.string.upgrade_apk_tips))
            .setCancelable(!isMust)
            .setOutsideCancelable(!isMust)
            .setButtonText(getString(R.string.confirm))
            .setButtonListener { view, dialog -> onConfirm(view, dialog) }
            .build()
            .show(childFragmentManager, "upgrade_apk_dialog")
    }

    /**
     * A tap on the avatar opens the base fragment's information editor.
     */
    private fun onEditClick(view: View) {
        openInformation()
    }

    /**
     * Shows tvNone when the medal adapter is empty and hides it otherwise. It runs on each
     * notifyDataSetChanged from updateFetchedMedals.
     */
    private inner class MedalAdapterObserver(private val adapter: MedalAdapter) : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            if (adapter.itemCount == 0) {
                mineBinding.tvNone.visibility = View.VISIBLE
            } else {
                mineBinding.tvNone.visibility = View.GONE
            }
        }
    }
}
