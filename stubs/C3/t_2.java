// Stand-in for the C3 field path: a dotted path read through nested maps.
package C3;

import java.util.Map;

public final class t_2 {
    public final String path;

    private t_2(String path) {
        this.path = path;
    }

    public static t_2 a(String dotted) {
        return new t_2(dotted);
    }

    public Object get(Map<String, Object> doc) {
        Object value = doc;
        for (String part : path.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(part);
        }
        return value;
    }
}
