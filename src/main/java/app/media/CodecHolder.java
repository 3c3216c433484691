/*
 * Mutable holder for one android.media.MediaCodec, null until set.
 */
package app.media;

import android.media.MediaCodec;

public class CodecHolder {
    public MediaCodec codec;
}
