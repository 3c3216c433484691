package provider

import controllers.HolderRef

/**
 * target must be a HolderRef.Controller, or run throws ClassCastException.
 */
class EventCallbackTask(val target: Any, val kind: Int) : Runnable {
    // Kind 27: runs the controller's event callback.
    override fun run() = (target as HolderRef.Controller).onEvent()
}
