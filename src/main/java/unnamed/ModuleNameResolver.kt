/*
 * Finds the module name of a continuation's class by reflection. The Method lookups run once, on
 * the first call, and are cached in cachedModuleInfo. If any lookup throws, the NONE sentinel is
 * cached, so every later call returns null without trying again.
 */
package unnamed

import java.lang.reflect.Method

object ModuleNameResolver {

    private var cachedModuleInfo: ModuleInfo? = null
    /**
     * Compared by identity in getModuleName, never by its fields.
     */
    private val NONE = ModuleInfo(null, null, null) // sentinel for absence

    private fun resolveModuleInfo(continuation: BaseContinuation): ModuleInfo =
        try {
            val getModuleMethod = Class::class.java.getDeclaredMethod("getModule")
            val getDescriptorMethod = continuation::class.java.classLoader!!
                .loadClass("java.lang.Module")
                .getDeclaredMethod("getDescriptor")
            val getNameMethod = continuation::class.java.classLoader!!
                .loadClass("java.lang.module.ModuleDescriptor")
                .getDeclaredMethod("name")
            ModuleInfo(getModuleMethod, getDescriptorMethod, getNameMethod).also {
                cachedModuleInfo = it
            }
        } catch (e: Exception) {
            NONE.also { cachedModuleInfo = it }
        }

    fun getModuleName(continuation: BaseContinuation): String? {
        // The cache is a plain field with no locking, so parallel first calls may each resolve and
        // store a result.
        val info = cachedModuleInfo ?: resolveModuleInfo(continuation)
        if (info === NONE) return null
        // Class.getModule, then Module.getDescriptor, then ModuleDescriptor.name; an unnamed
        // module has a null descriptor, so the chain ends in null.
        return info.getModuleMethod?.invoke(continuation::class.java)
            ?.let { info.getDescriptorMethod?.invoke(it) }
            ?.let { info.getNameMethod?.invoke(it) } as? String
    }

    private class ModuleInfo(
        val getModuleMethod: Method?,
        val getDescriptorMethod: Method?,
        val getNameMethod: Method?
    )
}
