// Stand-in for androidx.media3.decoder.flac.FlacLibrary: available only when its native library loads.
package androidx.media3.decoder.flac;

public final class FlacLibrary {
    public static boolean isAvailable() {
        try {
            System.loadLibrary("flac");
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }
}
