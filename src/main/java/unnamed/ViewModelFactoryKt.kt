/*
 * Helpers for ViewModelProvider.Factory. A KClass overload unwraps to the Java class.
 * defaultCreate ignores its class and returns
 * ViewModelFactoryDefaults.unsupportedCreateViewModel's result.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

fun <VM : ViewModel> ViewModelProvider.Factory.create(modelClass: KClass<VM>, extras: ContextHolder): VM {
    return create(modelClass.java, extras)
}

fun <VM : ViewModel> ViewModelProvider.Factory.defaultCreate(modelClass: Class<VM>): VM {
    return ViewModelFactoryDefaults.unsupportedCreateViewModel()
}

// Extras are ignored; creation falls back to the class-only variant.
fun <VM : ViewModel> ViewModelProvider.Factory.defaultCreateWithExtras(modelClass: Class<VM>, extras: ContextHolder): VM {
    return create(modelClass)
}

/**
 * Builds a factory from the given initializers by spreading them into Factory.from.
 */
fun Factory(vararg initializers: ViewModelInitializer<*>): ViewModelProvider.Factory {
    return ViewModelProvider.Factory.from(*initializers)
}
