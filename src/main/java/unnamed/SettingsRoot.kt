package unnamed

/**
 * Root of the settings classes.
 */
open class SettingsRoot
