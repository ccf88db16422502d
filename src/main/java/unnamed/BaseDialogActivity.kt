/*
 * Base activity that wraps its context, optionally binds a view-event model and turns
 * watch-manager state into dialogs. In onCreate the view model is bound only when the subclass
 * implements ViewEventHandler.Callback. The DialogHelper is then built before the searchingState
 * and actionState observers are registered, because both handlers use it. Fragments are switched
 * by tag, and the tag also serves as a class name for creating them by reflection.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

abstract class BaseDialogActivity : BaseActivity() {

    var viewModel: ViewEventViewModel? = null

    lateinit var dialogHelper: DialogHelper

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(BaseContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindViewModel()

        dialogHelper = DialogHelper(this)
        MiviRaWatchManager.searchingState.observe(this, ::handleLoadingState)
        MiviRaWatchManager.actionState.observe(this, ::handleSearchState)
    }

    private fun bindViewModel() {
        if (this is ViewEventHandler.Callback) {
            val vm = ViewModelProvider(this).get(ViewEventViewModel::class.java)
            viewModel = vm

            // forwardEvent's cast to Callback relies on this observer being registered only inside
            // the type check above.
            vm.event?.observe(
                this,
                ::forwardEvent
            )
        }
    }

    private fun handleLoadingState(loading: Boolean) {
        if (loading) {
            // The dialog's action calls startSearch again.
            dialogHelper.showSearchingDialog { view, dialog ->
                MiviRaWatchManager.startSearch()
            }
        } else {
            dialogHelper.dismissSearchingDialog()
        }
    }

    private fun forwardEvent(event: ViewEvent) {
        (this as ViewEventHandler.Callback).onViewEvent(event)
    }

    private fun handleSearchState(action: Int?) {
        // Any value other than 0, 1 or 2, null included, leaves the dialogs unchanged.
        when (action) {
            1 -> dialogHelper.showFindWatchDialog { view, dialog ->
                MiviRaWatchManager.actionState.postValue(0)
                CommandSender.send("查找手表停止", FindWatchCommand.create(false))
            }
            0 -> dialogHelper.dismissFindWatchDialog()
            2 -> dialogHelper.onFindWatchEnded()
        }
    }

    fun showFragment(container: Int, name: String?) {
        replaceFragment(container, name, null)
    }

    fun replaceFragment(container: Int, name: String?, bundle: Bundle?) {
        var fragment: Fragment? = supportFragmentManager.findFragmentByTag(name)
        if (fragment == null && name != null) {
            try {
                // The tag is read as a fully qualified class name; a missing class, a missing
                // no-arg constructor or a non-Fragment type leaves fragment null, and the method
                // then does nothing.
                val clazz = Class.forName(name)
                val newInstance = clazz.getDeclaredConstructor().newInstance()
                if (newInstance is Fragment) {
                    fragment = newInstance
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (fragment != null) {
            fragment.arguments = intent.extras
            val transaction = supportFragmentManager.beginTransaction()
            for (f in supportFragmentManager.fragments) {
                transaction.hide(f)
            }
            if (!fragment.isAdded) {
                transaction.add(container, fragment, name)
            }
            if (bundle != null) {
                // A passed bundle replaces the intent extras set above.
                fragment.arguments = bundle
            }
            transaction.show(fragment)
            transaction.commit()
        }
    }

}
