package unnamed

import kotlinx.coroutines.android.asCoroutineDispatcher
import java.util.concurrent.CancellationException

/*
 * Support types of the unnamed copies of library internals (Kotlin stdlib, reflection, coroutines,
 * okio, AndroidX): each carries only the members those copies call. Where a served library has a
 * public class that fits, the name stands for it.
 */

/** Iterates the elements of an array in order. */
class ArrayElementIterator<T>(private val array: Array<T>) : Iterator<T> {
    private var index = 0
    override fun hasNext(): Boolean = index < array.size
    override fun next(): T =
        if (index < array.size) array[index++] else throw NoSuchElementException(index.toString())
}

/** A source read by position. */
interface IndexedSource<T> {
    val size: Int
    operator fun get(index: Int): T
}

/** Base of bottom sheets. */
abstract class AbstractSheet

/** What a bottom sheet offers its host: it hears of its cancellation. */
interface SheetContract {
    fun onCancel(e: Throwable?)
}

/** Cancellation exceptions with a cause. */
object ExceptionUtil {
    fun cancellation(message: String, cause: Throwable?): CancellationException =
        CancellationException(message).apply { initCause(cause) }
}

/** Base of the char helpers. */
open class BaseCharUtils

/** Orders comparables in reverse. */
object ReverseComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = b.compareTo(a)
    override fun reversed(): Comparator<Comparable<Any>> = NaturalComparator
}

/** A drawable state given by its attribute id. */
open class BaseState(val attr: Int)

/** An element of an item collection. */
interface CollectionItem

/** The context a continuation handler runs in. */
interface NoteContinuationToken

/** The value a resolver gives for a name. */
interface ResolvedValue

/** A type named by its descriptor. */
interface TypeDescriptor<T> {
    val name: String
}

/** A class-based declaration container. */
interface DeclarationContainer {
    val jClass: Class<*>
}

typealias ReflectType = kotlin.reflect.KType
typealias ReflectVisibility = kotlin.reflect.KVisibility
typealias ReflectFunction<V> = kotlin.reflect.KFunction<V>
typealias IoTimeout = okio.Timeout
typealias StreamTimeout = okio.Timeout
typealias SavedStateOwner = androidx.savedstate.SavedStateRegistryOwner

/** A view-model factory with no members of its own. */
interface Factory

/** Base of the upload requests: the form fields, the context that reads Uris, and who hears the progress. */
abstract class BaseUploadRequest {
    private val params = LinkedHashMap<String, Any>()
    private var context: android.content.Context? = null
    private var progressListener: ProgressListener? = null

    fun getParams(): Map<String, Any>? = params
    fun getContext(): android.content.Context? = context
    fun getProgressListener(): ProgressListener? = progressListener

    /** The body that is sent. */
    open fun toRequestBody(): okhttp3.RequestBody? = null
}

/** Base of the error handlers. */
abstract class ChangeEvent

/** A sequence of elements handed to a collector. */
interface ElementSequence<out T> {
    operator fun iterator(): Iterator<T>
}

/** A waiter of a channel or semaphore. */
interface Waiter

/** Sets the first value of a thread-local. */
interface ThreadLocalInitializer

/** Base of the fragment errors: the fragment and what went wrong. */
abstract class FragmentException(val fragment: BaseFragment5, message: String?) : RuntimeException(message)

/** Base of the fragment strict-mode violations. */
abstract class FragmentViolation(val fragment: BaseFragment5, message: String?) : RuntimeException(message)

/** Ids of the tags views carry. */
object ViewTagIds {
    val TAG_ID: Int = androidx.savedstate.R.id.view_tree_saved_state_registry_owner
}

/** Walks a tree of iterators depth first; [getChildIterator] gives an element's children. */
class NestedIterator<T>(
    rootIterator: Iterator<T>,
    private val getChildIterator: (T) -> Iterator<T>?
) : Iterator<T> {
    private val stack = ArrayList<Iterator<T>>()
    private var iterator: Iterator<T> = rootIterator

    override fun hasNext(): Boolean = iterator.hasNext()

    override fun next(): T {
        val item = iterator.next()
        val child = getChildIterator(item)
        if (child != null && child.hasNext()) {
            stack.add(iterator)
            iterator = child
        } else {
            while (!iterator.hasNext() && stack.isNotEmpty()) {
                iterator = stack.removeAt(stack.lastIndex)
            }
        }
        return item
    }
}

/** Read-only list base of the copies, with its index check. */
abstract class BaseReadOnlyList<T> : AbstractList<T>() {
    companion object {
        fun checkElementIndex(index: Int, size: Int) {
            if (index < 0 || index >= size) throw IndexOutOfBoundsException("index: $index, size: $size")
        }
    }
}

/** A list of an enum's values. */
interface EnumValueList<T> : List<T>

/** What an [EnumEntriesList] is serialized as: the enum's class, read back as its entries. */
class EnumListSerialForm<T : Enum<T>>(entries: Array<T>) : java.io.Serializable {
    private val c: Class<T> = entries.javaClass.componentType as Class<T>
    private fun readResolve(): Any = EnumEntriesList(c.enumConstants)
}

/** The marker of a lazy value not computed yet. */
object UninitializedValue

/** What a lazy value is serialized as: the value itself. */
class SerializedLazy<T>(private val value: T) : java.io.Serializable {
    private fun readResolve(): Any = lazyOf(value)
}

/** A sequence that can drop its first elements without iterating twice. */
interface DropTakeSequence<T> : Sequence<T> {
    fun drop(n: Int): Sequence<T>
}

/** The frame of a suspended lambda, with the continuation it completes. */
abstract class CoroutineFrame(val completion: kotlin.coroutines.Continuation<Any?>?)

typealias BaseContinuation = kotlin.coroutines.Continuation<*>

/** Renders a lambda as its function type, e.g. "(kotlin.Int) -> kotlin.Unit". */
object LambdaRenderer {
    fun renderLambdaToString(lambda: Any): String {
        val type = lambda.javaClass.genericInterfaces.firstOrNull()?.toString() ?: return lambda.javaClass.name
        return type.removePrefix("kotlin.jvm.functions.")
    }
}

/** Random numbers: the name stands for the standard library's. */
typealias RandomBase = kotlin.random.Random

/** The upper [bitCount] bits of [value]; no bits for a count of 0. */
fun takeUpperBits(value: Int, bitCount: Int): Int = value.ushr(32 - bitCount) and (-bitCount).shr(31)

/** What the platform serves the copies. */
interface CommandService

/** Gives the platform's random source: the standard library's default. */
open class RandomItemAnimatorProvider : CommandService {
    open fun createItemAnimator(): RandomBase = kotlin.random.Random.Default
}

/** Random numbers from the thread's own generator. */
class ModernItemAnimator : RandomBase() {
    override fun nextBits(bitCount: Int): Int =
        takeUpperBits(java.util.concurrent.ThreadLocalRandom.current().nextInt(), bitCount)
}

/** A database copied from a file or stream when it does not exist yet; then [delegate] opens it. */
class CopyingOpenHelper(
    private val context: android.content.Context,
    private val name: String?,
    private val copyFromFile: java.io.File?,
    private val copyFromInputStream: java.util.concurrent.Callable<java.io.InputStream>?,
    databaseVersion: Int,
    private val delegate: androidx.sqlite.db.SupportSQLiteOpenHelper
) : androidx.sqlite.db.SupportSQLiteOpenHelper by delegate {
    override val writableDatabase: androidx.sqlite.db.SupportSQLiteDatabase
        get() = copyIfMissing().let { delegate.writableDatabase }
    override val readableDatabase: androidx.sqlite.db.SupportSQLiteDatabase
        get() = copyIfMissing().let { delegate.readableDatabase }

    private fun copyIfMissing() {
        val target = context.getDatabasePath(delegate.databaseName ?: return)
        if (target.exists()) return
        val input = copyFromFile?.inputStream() ?: copyFromInputStream?.call()
            ?: name?.let { context.assets.open(it) } ?: return
        target.parentFile?.mkdirs()
        input.use { source ->
            val copy = java.io.File.createTempFile("copy", ".tmp", target.parentFile)
            try {
                copy.outputStream().use { source.copyTo(it) }
                if (!copy.renameTo(target)) throw java.io.IOException("Could not move the copy to ${target.path}")
            } finally {
                copy.delete()
            }
        }
    }
}

/** A list filled while it is built, read-only once built. */
class BuildableList<E>(initialCapacity: Int = 10) : ArrayList<E>(initialCapacity) {
    fun build(): List<E> = java.util.Collections.unmodifiableList(this)
}

/** A map to fill before [build] hands it on. */
fun <K, V> createMapBuilder(capacity: Int): MutableMap<K, V> = LinkedHashMap(capacity)

/** The read-only view of a filled map. */
fun <K, V> build(builder: MutableMap<K, V>): Map<K, V> = java.util.Collections.unmodifiableMap(builder)

typealias TreeContext = kotlinx.coroutines.Job
typealias FlowSink<E> = kotlinx.coroutines.channels.SendChannel<E>
typealias FlowCollector2<T> = kotlinx.coroutines.flow.FlowCollector<T>
typealias MainThreadHandlerApi = kotlinx.coroutines.android.HandlerDispatcher

/** The dispatcher that runs coroutines on [handler]'s thread. */
fun MainThreadHandlerImpl(handler: android.os.Handler): MainThreadHandlerApi = handler.asCoroutineDispatcher()

/** The byte that holds this value. */
fun UByte.toByte(): Byte = this.toByte()

typealias CoroutineContext2 = kotlin.coroutines.CoroutineContext
typealias CancelHandle = kotlinx.coroutines.DisposableHandle
typealias SqlQuery = androidx.sqlite.db.SupportSQLiteQuery
typealias SqlStatement = androidx.sqlite.db.SupportSQLiteStatement

/** Thrown to stop a flow early; [owner] is the collector that stopped it. */
open class OwnedException(val owner: Any?) : CancellationException("Flow was aborted, no more elements needed")

/** A holder of a value that can be set. */
interface ValueHolder<T>

/** What a timed task tells when it runs. */
interface TaskCallback

/** The callbacks a timed task starts with. */
object TaskCallbacks {
    val DEFAULT: TaskCallback = object : TaskCallback {}
}

/** Hears how far a request body has been written. */
interface ProgressListener {
    fun onRequestProgress(bytesWritten: Long, contentLength: Long)

    /** The same news under the name the request bodies call. */
    fun onProgress(bytesWritten: Long, contentLength: Long) = onRequestProgress(bytesWritten, contentLength)
}
typealias BasePool<T> = androidx.core.util.Pools.SimplePool<T>
typealias ArgumentSpec = androidx.navigation.NavArgument

/** One state of a selector drawable: the state attributes and the drawable shown in them. */
class DrawableStates(val states: List<Int>, val drawable: android.graphics.drawable.Drawable?) {
    class Builder(private val drawable: android.graphics.drawable.Drawable?, private vararg val states: Int) {
        fun build(): DrawableStates = DrawableStates(states.toList(), drawable)
    }
}
typealias NavAnimBuilder = androidx.navigation.AnimBuilder
typealias PopUpToBuilder = androidx.navigation.PopUpToBuilder

/** A gradient fill of a drawable built in code. */
class Gradient

/** The padding of a drawable built in code. */
class Padding

typealias SolidColor = android.content.res.ColorStateList

/** Corner radius of a drawable: one [radius], or eight [radii] (a 0 there takes [radius]). */
data class CornerRadii(val radius: Float, val radii: FloatArray?) {
    class Builder {
        var radius: Float = 0f
        var radii: FloatArray? = null
        fun build(): CornerRadii = CornerRadii(radius, radii?.copyOf())
    }
}

/** The outline of a drawable: width and colour, dashed when [dashWidth] is not 0. */
data class Stroke(val width: Int, val color: Int, val dashWidth: Float, val dashGap: Float) {
    class Builder {
        var width: Int = 0
        var color: Int = 0
        var dashWidth: Float = 0f
        var dashGap: Float = 0f
        fun build(): Stroke = Stroke(width, color, dashWidth, dashGap)
    }
}
typealias SqliteDatabase = androidx.room.RoomDatabase
typealias SqliteStatement = androidx.sqlite.db.SupportSQLiteStatement
typealias ViewState = androidx.paging.LoadStates
typealias MainDispatcher = kotlinx.coroutines.MainCoroutineDispatcher

/** The main dispatcher that stands in when no module provides one: every use of it fails. */
abstract class MissingMainDispatcher : MainDispatcher()

/** Makes the main dispatcher out of the factories found. */
interface DispatcherFactory {
    fun createDispatcher(allFactories: List<DispatcherFactory>): MainDispatcher
    fun hintOnError(): String?
}
typealias CancellableCall<T> = kotlinx.coroutines.CancellableContinuation<T>

/** The state of a call that ended with [cause]. */
open class FailureState(val cause: Throwable)

/** A result that is handed on together with what to run if the call is cancelled first. */
class OnCancelState(val result: Any?, val onCancellation: (Throwable) -> Unit)
