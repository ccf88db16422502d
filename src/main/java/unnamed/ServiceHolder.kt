/*
 * Holds one process-wide CommandService, created as an ApiLevelAwareProvider on first access.
 */
package unnamed

object ServiceHolder {
    val commandService: CommandService = ApiLevelAwareProvider()
}
