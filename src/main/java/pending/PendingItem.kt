/*
 * Immutable wrapper around one Runnable action.
 */
package pending

class PendingItem(val action: Runnable)
