// Stand-in for the extractor O0.a_2.
package O0;

import androidx.media3.extractor.Extractor;

public class a_2 implements Extractor {
}
