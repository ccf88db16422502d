package unnamed

/**
 * Callback of the face repository page that WatchFaceRepoViewModel can hold; nothing calls it yet.
 */
interface WatchFaceCallback
