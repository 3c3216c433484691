/*
 * One no-argument action, written as a lambda where needed.
 */
package work

fun interface Worker {
    fun execute()
}
