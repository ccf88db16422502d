package unnamed

import com.mivira.sdk.bean.device.MiviRaDeviceRecord

/**
 * Small list helpers the pages share.
 */
object CollectionUtils {

    fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()

    /**
     * The first element the predicate accepts and its index; (null, -1) when none does.
     */
    fun <T> find(list: List<T>?, predicate: (T) -> Boolean): Pair<T?, Int> {
        list ?: return Pair(null, -1)
        val index = list.indexOfFirst(predicate)
        return Pair(if (index >= 0) list[index] else null, index)
    }

    /**
     * Removes every element the predicate accepts; true when one was removed.
     */
    fun <T> removeIf(list: MutableList<T>?, predicate: (T) -> Boolean): Boolean {
        list ?: return false
        return list.removeAll(predicate)
    }

    /**
     * True when both lists have the same size and the comparator finds each pair at the same index
     * equal (0); two null or empty lists are the same.
     */
    fun <T> isSameBy(first: List<T>?, second: List<T>?, comparator: Comparator<T>): Boolean {
        val a = first ?: emptyList()
        val b = second ?: emptyList()
        if (a.size != b.size) return false
        return a.indices.all { comparator.compare(a[it], b[it]) == 0 }
    }
}

/**
 * Accepts the device records in the given connection state.
 */
class ConnectingPredicate(private val state: ConnectionState) : (MiviRaDeviceRecord) -> Boolean {
    override fun invoke(record: MiviRaDeviceRecord): Boolean = record.status == state
}
