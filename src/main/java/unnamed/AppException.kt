/*
 * Runtime exception type, constructible with or without a message.
 */
package unnamed

class AppException : RuntimeException {
    constructor() : super()

    constructor(message: String?) : super(message)
}
