/*
 * Keeps the watch-face catalogue as two LiveData views, a list of (style, name) pairs and a map
 * from style to its faces. updateStyleGroups rebuilds both from scratch and replaces them on each
 * call.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import androidx.lifecycle.ViewModel
import com.mivira.sdk.bean.face.WatchFace
import com.mivira.sdk.bean.face.WatchFaceStyleGroup

class WatchFaceViewModel: ViewModel() {

    private val styleNamesMutable = MutableLiveData(newStyleList())
    val styleNames: LiveData<ArrayList<Pair<Int, String>>> = styleNamesMutable

    private val watchFacesMutable = MutableLiveData(newWatchFaceMap())
    val watchFaces: LiveData<HashMap<Int, List<WatchFace>>> = watchFacesMutable

    private fun newStyleList(): ArrayList<Pair<Int, String>> {
        return arrayListOf()
    }

    private fun newWatchFaceMap(): HashMap<Int, List<WatchFace>> {
        return hashMapOf()
    }

    fun updateStyleGroups(styleGroup: List<WatchFaceStyleGroup>) {
        val styleList = arrayListOf<Pair<Int, String>>()
        val watchFaces = hashMapOf<Int, List<WatchFace>>()
        // Null names become "" and null face lists become empty; a repeated style adds a second
        // pair, while its map entry keeps the later group's faces.
        styleGroup.forEach {
            var style = it.style
            val styleName = it.styleName
            val faces = it.watchFaces ?: emptyList()
            styleList.add(Pair(style, styleName ?: ""))
            watchFaces[style] = faces
        }
        watchFacesMutable.setValue(watchFaces)
        styleNamesMutable.setValue(styleList)
    }
}
