/*
 * Declares a request type that adds no members of its own to BaseUploadRequest.
 */
package unnamed

class EmptyPage : BaseUploadRequest()
