package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jieli.jl_filebrowse.bean.FileStruct

/** The path bar: the open folder and the folders above it, root first. */
class FilePathAdapter : BaseQuickAdapter<FileStruct, BaseViewHolder>(R.layout.item_file_path) {
    override fun convert(holder: BaseViewHolder, item: FileStruct) {
        holder.setText(R.id.tvPath, "${item.name} >")
    }
}
