// Stand-in for the extractor T0.b_2.
package T0;

import androidx.media3.extractor.Extractor;

public class b_2 implements Extractor {
}
