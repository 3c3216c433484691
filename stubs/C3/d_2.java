// Stand-in for the C3 aggregate field: an operator over one field path, named by its alias.
package C3;

import java.util.Collection;
import java.util.Map;

public abstract class d_2 {
    public final t_2 field;
    public final String alias;

    protected d_2(t_2 field, String op) {
        this.field = field;
        this.alias = field == null ? op : op + "_" + field.path;
    }

    public abstract Object compute(Collection<Map<String, Object>> docs);
}
