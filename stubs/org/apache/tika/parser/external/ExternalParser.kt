// Stand-in for org.apache.tika.parser.external.ExternalParser: a(stream) reads a stream to its end and closes it.
package org.apache.tika.parser.external

import java.io.InputStream

object ExternalParser {
    fun a(stream: InputStream) {
        stream.use { it.readBytes() }
    }
}
