package unnamed

/**
 * 值提供接口 - 无参数，返回值
 */
fun interface ValueSupplier<T> {
    fun get(): T
}
