/*
 * Builds a ViewModel through a factory, falling back from the KClass overload to the
 * Java-class-with-extras overload, then to the plain Java-class overload, whenever
 * AbstractMethodError signals an unimplemented method.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
fun <VM : ViewModel> createViewModel(
    factory: ViewModelProvider.Factory,
    modelClass: KClass<VM>,
    extras: CreationExtras
) = try {
    factory.create(modelClass, extras)
} catch (e: AbstractMethodError) {
    try {
        factory.create(modelClass.java, extras)
    } catch (e: AbstractMethodError) {
        factory.create(modelClass.java)
    }
} as VM
