/*
 * A StringPredicate whose test accepts every URL string, including null.
 */
package unnamed

/**
 * url 过滤器
 * */
class AllowAllUrlFilter : StringPredicate {
    override fun test(url: String?): Boolean {
        return true
    }

}
