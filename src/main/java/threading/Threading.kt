/*
 * Assertion helper plus a lookup of one table in a font buffer through its table directory.
 */
package threading

import java.io.IOException
import java.nio.ByteBuffer

object Threading {
    fun hardAssert(message: String, condition: Boolean) {
        if (!condition) throw AssertionError(message)
    }

    // Returns the font's `meta` table, found through its table directory.
    fun parseMetadata(font: ByteBuffer): ByteBuffer {
        // The table count is the unsigned short at offset 4; 16-byte records start at 12, holding
        // the table offset at +8 and its length at +12.
        for (i in 0 until (font.getShort(4).toInt() and 0xffff)) {
            val record = 12 + 16 * i
            if (font.getInt(record) == 0x6d657461) {
                return font.duplicate().position(font.getInt(record + 8)).slice().limit(font.getInt(record + 12))
            }
        }
        throw IOException("Cannot read metadata.")
    }
}
