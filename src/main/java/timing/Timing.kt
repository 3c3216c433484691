/*
 * Holders for an idle time, its parent's config and an expiry flag.
 */
package timing

class TimingHolder(var idleTime: Long, val parent: Parent) {
    class Parent(val config: Any?)
}

class TimingConfig(var expired: Boolean = false)
