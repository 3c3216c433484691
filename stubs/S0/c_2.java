// Stand-in for the extractor S0.c_2.
package S0;

import androidx.media3.extractor.Extractor;

public class c_2 implements Extractor {
}
