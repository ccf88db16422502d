/*
 * Confirmation dialog that deletes the selected watch face as soon as it opens. onViewCreated
 * fills the shared dialog views with the face name and image, shows the loading view and observes
 * the view model's delete task. After a one second delay it asks the view model to delete the
 * face. onDeleteStateChanged waits for a finished state, then hides the loading view, reports the
 * result and reloads the face list.
 */
package unnamed

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.mivira.sdk.bean.ui.MiviRaTask
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DeleteWatchFaceDialog : WatchFaceConfirmDialog() {

    override val title: String
        get() = getString(StringResourceIds.deleteWatchFaceTitle)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Stops if the base dialog is not ready. With no face selected there is nothing to delete,
        // so the dialog closes.
        if (!isReady()) return

        val face = getWatchFace() ?: run { dismissAllowingStateLoss()
        return }

        getContentView().text = "${getString(StringResourceIds.deleteWatchFaceContent)} : ${face.displayName}"
        getIconView().setImageResource(DrawableRes.deleteIcon)
        getStateIconView().setImageResource(DrawableRes.deleteStateIcon)
        Glide.with(this)
            .load(face.picUrl)
            .circleCrop()
            .into(getFaceImageView())

        getLoadingView().show(ResourceIds2.deleteLoading, 3000)

        // The observer is attached before the delete starts, so its state updates reach
        // onDeleteStateChanged.
        getWatchFaceViewModel().getDeleteTask().observe(viewLifecycleOwner, Observer(::onDeleteStateChanged))

        // Runs in the fragment's lifecycleScope, so if the fragment is destroyed during the one
        // second delay, the delete is never sent.
        lifecycleScope.launch {
            delay(1000)

            MiviRaFaceManager.logger.log(Log.DEBUG, "开始执行删除操作")
            getWatchFaceViewModel().deleteWatchFace(getTarget(), getWatchFace())
        }
    }

    private fun onDeleteStateChanged(miviRaTask: MiviRaTask?) {
        MiviRaFaceManager.logger.log(Log.DEBUG, "删除表盘收到状态更新 : $miviRaTask")
        // Null task updates are ignored.
        val task = miviRaTask ?: return
        val state = task.state
        // Any end, successful or failed, or a stop hides the loading view.
        if(TaskState.isFinished(state)) {
            getLoadingView().hide()

            notifyResult()

            getWatchFaceViewModel().refreshWatchFaces()
        }
    }


}
