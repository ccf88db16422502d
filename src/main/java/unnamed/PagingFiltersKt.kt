package unnamed

import kotlinx.coroutines.flow.map

/**
 * 返回只保留满足 predicate 的元素的新分页数据，沿用原有的接收端。
 */
fun <T : Any> PagedData<T>.filter(predicate: suspend (T) -> Boolean): PagedData<T> =
    PagedData(flow.map { it.filter(predicate) }, receiver)
