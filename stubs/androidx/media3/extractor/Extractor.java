// Stand-in for androidx.media3.extractor.Extractor: marks a media container extractor.
package androidx.media3.extractor;

/**
 * Empty, unlike media3's Extractor.
 */
public interface Extractor {
}
