/*
 * Sink contract that writes a byte count from a Buffer and closes; both calls may throw
 * IOException.
 */
package app.io;

import java.io.IOException;

public interface Sink {
    void write(Buffer source, long byteCount) throws IOException;

    void close() throws IOException;
}
