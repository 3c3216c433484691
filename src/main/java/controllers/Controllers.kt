/*
 * Small controller types: a dispose callback, a HolderRef wrapping a controller with an Executor
 * and an event hook, and a TimerHolder with a listener and a mutable pending slot.
 */
package controllers

import java.util.concurrent.Executor

fun interface Disposable {
    fun dispose()
}

class HolderRef(val controller: Controller) {
    interface Controller {
        val dispatcher: Executor
        fun onEvent()
    }
}

class TimerHolder(val listener: Listener?, var pending: Any?) {
    interface Listener {
        val state: Any?
        fun stop()
    }
}
