/*
 * Submits a feedback form from the UI. submitFeedback posts Start, then on a worker thread uploads
 * each image one by one, gathers the returned URLs and sends them with the text fields in one
 * request. The outcome reaches observers of getResult as Success or Failure, always through
 * postValue because the work runs off the main thread. Only the final request decides the outcome;
 * a failed image upload just drops that picture.
 */
package unnamed

import androidx.lifecycle.MutableLiveData

import android.net.Uri
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.jieli.component.thread.ThreadManager
import com.mivira.sdk.bean.ui.mine.QuestionAdvice
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

class FeedbackViewModel : ViewModel() {
    private val resultState = MutableLiveData<UiState2>()


    fun submitFeedback(
        type: Int,
        content: String,
        contact: String,
        images: List<Uri>?,
    ) {
        Log.d(
            "Feedback",
            "type = $type, content = $content, contact = $contact, images = $images"
        )
        resultState.postValue(UiState2.Start)

        // Resolved on the calling thread before the worker starts, then reused for every image
        // path lookup.
        val context = AppContainer.getInstance().getContext()

        ThreadManager.getInstance().postRunnable {
            val pictureUrls: MutableList<String> = ArrayList()
            if (!images.isNullOrEmpty()) {
                for (uri in images) {
                    val imagePath = DensityUtil.getPathFromUri(context, uri)
                    Log.d("Feedback", "uri = $uri, imagePath = $imagePath")
                    // Images whose path cannot be resolved are skipped without an upload.
                    if (imagePath.isNullOrEmpty()) {
                        continue
                    }

                    try {
                        val imagePathFile = File(imagePath)
                        val requestFile = imagePathFile.asRequestBody("multipart/form-data".toMediaType())
                        val filePart = MultipartBody.Part.createFormData(
                            "file", imagePathFile.name, requestFile
                        )

                        // Blocking call, made on the worker thread. A non-200 code or missing body
                        // skips the image, and a thrown exception is logged and also skips it.
                        val resp = ApiClient.createFileApi().uploadFile(filePart).execute()
                        val responseBody = resp.body()
                        Log.d("Feedback", "上传文件结果 : $responseBody")
                        if (responseBody == null || responseBody.code != 200) {
                            continue
                        }

                        val remoteFile = responseBody.t

                        if (remoteFile != null) {
                            remoteFile.url?.let { pictureUrls.add(it) }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Log.e("Feedback", "上传文件异常 : $uri : ${e.message}")
                    }
                }
            }

            // URLs are space-separated in upload order, e.g. three images with the second failing
            // give "urlA urlC". No images, or none uploaded, give an empty string.
            val photos = pictureUrls.joinToString(" ")

            val questionAdvice = QuestionAdvice()
            questionAdvice.type =type
            questionAdvice.content =content
            questionAdvice.contact =contact
            questionAdvice.photos =photos

            try {
                val resp = ApiClient.createManagerApi().addQuestionAndAdvice(questionAdvice).execute()
                val responseBody = resp.body()
                Log.d("Feedback", "意见反馈结果 : $responseBody")
                // A missing body or non-200 code is thrown so the catch below posts Failure, the
                // same as for a network error.
                if (responseBody == null) {
                    throw RuntimeException("responseBody is null")
                }
                if (responseBody.code != 200) {
                    throw RuntimeException(responseBody.msg)
                }
                Log.d("Feedback", "意见反馈结果 data : ${responseBody.t}")
                resultState.postValue(UiState2.Success)

            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("Feedback", "反馈异常 : ${e.message}")
                resultState.postValue(UiState2.Failure)
            }
        }
    }

    fun getResult(): LiveData<UiState2> {
        return resultState
    }
}
