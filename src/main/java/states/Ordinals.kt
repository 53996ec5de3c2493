/*
 * Tests whether two integer ordinals are equal.
 */
package states

object Ordinals {
    fun equal(a: Int, b: Int) = a == b
}
