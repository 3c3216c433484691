// Stand-in for androidx.media3.decoder.midi.MidiExtractor.
package androidx.media3.decoder.midi;

import androidx.media3.extractor.Extractor;

/**
 * Empty, unlike Media3's MidiExtractor, which parses MIDI.
 */
public class MidiExtractor implements Extractor {
}
