// Stand-in for androidx.media3.extractor.ExtractorsFactory: makes a fresh set of extractors.
package androidx.media3.extractor;

public interface ExtractorsFactory {
    Extractor[] createExtractors();
}
