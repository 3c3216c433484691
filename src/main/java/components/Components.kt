/*
 * Mutable pending-Runnable holder and an abstract companion whose static refresh delegates to it.
 */
package components

class RunnableHolder(var pending: Runnable?)

abstract class ViewCompanion {
    abstract fun refresh()

    companion object {
        fun refresh(companion: ViewCompanion) = companion.refresh()
    }
}
