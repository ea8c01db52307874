/*
 * Holds a value that Kotlin's lazy computes on first use and keeps.
 */
package i3

class g_2<T> private constructor(private val value: Lazy<T>) {
    fun getValue(): T = value.value

    companion object {
        @JvmStatic
        fun <T> b(initializer: () -> T): g_2<T> = g_2(lazy(initializer))
    }
}
