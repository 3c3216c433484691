// Stand-in for the C3 list of aggregate fields.
package C3;

import java.util.ArrayList;

public class a0_2 extends ArrayList<d_2> {
}
