package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mivira.sdk.bean.device.MiviRaDeviceRecord

/**
 * Base of the lists and pagers of bound watches: one row a device record.
 */
abstract class BaseRecordAdapter(layoutResId: Int) :
    BaseQuickAdapter<MiviRaDeviceRecord, BaseViewHolder>(layoutResId)
