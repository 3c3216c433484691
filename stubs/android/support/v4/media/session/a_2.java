// Stand-in for the support library's reply wrapper: a channel reply as a one-element list.
package android.support.v4.media.session;

import java.util.ArrayList;
import java.util.List;

public final class a_2 {
    private a_2() {
    }

    public static List<Object> t(Object value) {
        List<Object> reply = new ArrayList<>(1);
        reply.add(value);
        return reply;
    }
}
