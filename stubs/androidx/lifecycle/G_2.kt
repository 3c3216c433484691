// Stand-in for androidx.lifecycle G_2 (start count a, resume count b, paused c, stopped d, event registry f) and m_2 (events).
package androidx.lifecycle

class G_2(var a: Int, var b: Int, var c: Boolean, var d: Boolean, val f: Registry) {
    interface Registry {
        fun e(event: m_2)
    }
}

enum class m_2 { ON_PAUSE, ON_STOP }
