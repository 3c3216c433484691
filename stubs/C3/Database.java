// Stand-in for the C3 document database: documents by path "coll/id[/coll/id...]", in memory.
package C3;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Database {
    final Map<String, Map<String, Object>> docs = new ConcurrentHashMap<>();

    public void put(String path, Map<String, Object> fields) {
        docs.put(path, fields);
    }
}
