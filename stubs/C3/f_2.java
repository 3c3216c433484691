// Stand-in for the C3 aggregate query: computes every field over one read of the query's documents.
package C3;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class f_2 {
    private final b0_2 query;
    private final a0_2 fields;

    public f_2(b0_2 query, a0_2 fields) {
        this.query = query;
        this.fields = fields;
    }

    public Map<String, Object> get() {
        Collection<Map<String, Object>> docs = query.documents().values();
        Map<String, Object> values = new LinkedHashMap<>();
        for (d_2 f : fields) {
            values.put(f.alias, f.compute(docs));
        }
        return values;
    }
}
