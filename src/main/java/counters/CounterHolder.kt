/*
 * Mutable box holding one Int count that callers can update.
 */
package counters

class CounterHolder(var count: Int)
