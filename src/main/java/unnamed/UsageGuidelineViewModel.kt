/*
 * Fetches the usage guideline list once per call in viewModelScope and posts it to guidelines.
 * Failures are only logged. A non-200 code or an empty or null list leaves the previous value
 * unchanged.
 */
package unnamed

import androidx.lifecycle.MutableLiveData

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivira.sdk.bean.ui.mine.UsageGuideline
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * 描述 : 使用指南View Model
 */
class UsageGuidelineViewModel : ViewModel() {

    private val logger = Logger.tag("Guide")

    //region 实体数据

    val guidelines = MutableLiveData<List<UsageGuideline>>()

    //endregion

    fun loadGuideList() {
        val exceptionHandler = CoroutineExceptionHandler { _, e ->
            logger.log(Log.ERROR, "queryGuideList exception : ${e.message}")
        }
        viewModelScope.launch(exceptionHandler) {
            val response = ApiClient.createManagerApi().queryGuideList()
            // Only code 200 reaches the list check; any other code ends the coroutine silently.
            if (response.code != 200) return@launch

            val list = response.t?.takeIf { it.isNotEmpty() } ?: return@launch
            guidelines.value = list
        }
    }

}
