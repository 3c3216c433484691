// Stand-in for the C3 query: the documents of one collection (or, for a group, of every collection with that id).
package C3;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.function.Predicate;

public class b0_2 {
    private final Database db;
    private final String path;
    private final boolean group;
    private final Predicate<Map<String, Object>> filter;

    public b0_2(Database db, String path, boolean group, Predicate<Map<String, Object>> filter) {
        this.db = db;
        this.path = path;
        this.group = group;
        this.filter = filter;
    }

    public SortedMap<String, Map<String, Object>> documents() {
        SortedMap<String, Map<String, Object>> found = new TreeMap<>();
        db.docs.forEach((doc, fields) -> {
            String parent = doc.substring(0, doc.lastIndexOf('/'));
            String collection = group ? parent.substring(parent.lastIndexOf('/') + 1) : parent;
            if (path.equals(collection) && (filter == null || filter.test(fields))) {
                found.put(doc, fields);
            }
        });
        return found;
    }
}
