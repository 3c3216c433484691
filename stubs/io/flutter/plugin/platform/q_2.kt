// Stand-in for io.flutter.plugin.platform's q_2: e(flag) is supplied by the caller.
package io.flutter.plugin.platform

interface q_2 {
    fun e(flag: Boolean)
}
