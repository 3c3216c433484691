package fontfiles

import android.content.Context
import android.net.Uri
import java.io.FileInputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.FileChannel

/**
 * traceName keeps shorter names as they are; a 200-character name keeps its first 127.
 */
object FontFileUtils {
    // Trace section names may hold at most 127 characters.
    fun traceName(name: String) = name.take(127)

    /**
     * A provider that returns no descriptor makes the whole call return null.
     */
    fun mapFile(context: Context, uri: Uri): ByteBuffer? = try {
        // Closing the descriptor leaves the mapping valid.
        context.contentResolver.openFileDescriptor(uri, "r")?.use { fd ->
            val channel = FileInputStream(fd.fileDescriptor).channel
            // Maps the whole file from offset 0; a file larger than Int.MAX_VALUE bytes makes map
            // throw IllegalArgumentException, which is not caught.
            channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size())
        }
    } catch (e: IOException) {
        // Only IOException, including FileNotFoundException for a missing file, becomes null;
        // other exceptions propagate.
        null
    }
}
