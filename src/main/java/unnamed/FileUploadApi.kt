/*
 * Retrofit interface that POSTs one multipart part to file/upload, either as a Call the caller
 * runs or enqueues, or as a suspend function that returns the parsed BaseResponse directly.
 */
package unnamed

import com.mivira.sdk.bean.server.BaseResponse
import com.mivira.sdk.bean.server.upload.UploadFileResult
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface FileUploadApi {

    @Multipart
    @POST("file/upload")
    fun uploadFile(@Part filePart: MultipartBody.Part): Call<BaseResponse<UploadFileResult>>

    @Multipart
    @POST("file/upload")
    suspend fun uploadFileSuspend(@Part file: MultipartBody.Part): BaseResponse<UploadFileResult>

}
