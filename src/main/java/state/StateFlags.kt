/*
 * Immutable pair of cancelled and completed flags.
 */
package state

class StateFlags(val cancelled: Boolean, val completed: Boolean)
