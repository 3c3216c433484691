// Stand-in for androidx.media3.decoder.flac.FlacExtractor.
package androidx.media3.decoder.flac;

import androidx.media3.extractor.Extractor;

/**
 * Parses nothing, unlike Media3's FlacExtractor.
 */
public class FlacExtractor implements Extractor {
    public final int flags;

    public FlacExtractor(int flags) {
        this.flags = flags;
    }
}
