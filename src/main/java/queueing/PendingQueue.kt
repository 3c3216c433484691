/*
 * Pending queue holding a mutable list of items and a nullable active request.
 */
package queueing

class PendingQueue(val pendingItems: MutableList<Any?>, var activeRequest: Any? = null)
