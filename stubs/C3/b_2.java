// Stand-in for the C3 count aggregate.
package C3;

import java.util.Collection;
import java.util.Map;

public class b_2 extends d_2 {
    public b_2(t_2 field, String op) {
        super(field, op);
    }

    @Override
    public Object compute(Collection<Map<String, Object>> docs) {
        return (long) docs.size();
    }
}
