package unnamed

/**
 * Gives a main dispatcher a readable toString by checking it against the instance from gp0.c() and
 * that instance's immediate variant.
 */
public abstract class MainCoroutineDispatcher : hg0() {
    public abstract val immediate: MainCoroutineDispatcher

    override fun toString(): String {
        val description = J0()

        return description ?: "${ej0.a(this)}@${ej0.b(this)}"
    }

    fun J0(): String? {
        val main = gp0.c()
        if (this === main) {
            return "Dispatchers.Main"
        }

        // An UnsupportedOperationException means no immediate variant, so the default name is
        // used.
        val immediate: MainCoroutineDispatcher? = try {
            main.immediate
        } catch (ex: UnsupportedOperationException) {
            null
        }

        return if (this === immediate) "Dispatchers.Main.immediate" else null
    }
}
