/*
 * Open subclass of SettingsRoot that adds no members and can be extended.
 */
package unnamed

open class SettingsBase : SettingsRoot()
