/*
 * Retrofit endpoint that POSTs a WatchFaceDownloaded record as the request body and returns a
 * BaseResponse.
 */
package unnamed

import com.mivira.sdk.bean.server.BaseResponse
import com.mivira.sdk.bean.stat.WatchFaceDownloaded
import retrofit2.http.Body
import retrofit2.http.POST

interface WatchFaceStatApi {
    @POST("watch/app/stat/uploadStatData")
    suspend fun uploadWatchFaceStat(@Body downLoad: WatchFaceDownloaded): BaseResponse<Any>
}
