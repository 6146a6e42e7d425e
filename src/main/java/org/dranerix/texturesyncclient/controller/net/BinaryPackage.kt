/*
 * Frames raw bytes for the wire as a type byte, three 'B' bytes, a big-endian int length and then
 * the payload, flushed at once.
 */
package org.dranerix.texturesyncclient.controller.net

import java.io.DataOutputStream

data class BinaryPackage(val content: ByteArray) : Package() {
    override fun write(out: DataOutputStream) {
        out.writeByte(TYPE_BINARY.toInt()) // Header
        out.writeByte('B'.toByte().toInt())
        out.writeByte('B'.toByte().toInt())
        out.writeByte('B'.toByte().toInt())
        out.writeInt(content.size)
        out.write(content)
        out.flush()
    }

}
