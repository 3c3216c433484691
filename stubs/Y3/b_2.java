// Stand-in for Y3.b_2: holds the components and the shared Y3.c_2.
package Y3;

import java.util.Set;

public class b_2 {
    public final Set<a_2> components;
    public final c_2 shared;

    public b_2(Set<a_2> components, c_2 shared) {
        this.components = components;
        this.shared = shared;
    }
}
