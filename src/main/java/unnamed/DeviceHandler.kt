package unnamed

/**
 * Handler of a watch's face requests that WatchFaceRepoViewModel can hold; nothing calls it yet.
 */
interface DeviceHandler
