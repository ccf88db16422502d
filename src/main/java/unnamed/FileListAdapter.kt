/*
 * Shows each entry's name, with a trailing slash for folders. The playing mark appears only on a
 * file whose device index and cluster match the last updatePlayState, and only while playing is
 * true. The defaults of -1 and false mark nothing until the first update.
 */
package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jieli.jl_filebrowse.bean.FileStruct

/** The files and folders of the open folder; the file the watch plays is marked. */
open class FileListAdapter : BaseQuickAdapter<FileStruct, BaseViewHolder>(R.layout.item_file), LoadMoreModule {
    private var mode = 0
    private var dev: Byte = -1
    private var cluster = -1
    private var playing = false

    override fun convert(holder: BaseViewHolder, item: FileStruct) {
        holder.setText(R.id.tvFileName, if (item.isFile) item.name else "${item.name}/")
        val marked = playing && item.isFile && item.devIndex == dev.toInt() && item.cluster == cluster
        holder.setGone(R.id.tvPlaying, !marked)
    }

    /** The player's play mode. */
    fun updateMode(mode: Int) {
        this.mode = mode
    }

    fun updatePlayState(dev: Byte, cluster: Int, isPlay: Boolean) {
        this.dev = dev
        this.cluster = cluster
        playing = isPlay
        // Every row is redrawn, because the row losing the mark and the row gaining it can be
        // anywhere in the list.
        notifyDataSetChanged()
    }

    fun playingDev(): Byte = dev

    fun playingCluster(): Int = cluster

    fun isPlaying(): Boolean = playing
}
