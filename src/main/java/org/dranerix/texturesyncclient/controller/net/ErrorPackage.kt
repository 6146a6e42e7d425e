/*
 * Frames an error as a type byte, three 'B' bytes, an int holding the UTF-8 byte length (not the
 * character count), and then the text "code message".
 */
package org.dranerix.texturesyncclient.controller.net

import java.io.DataOutputStream

data class ErrorPackage(val code: Int, val message: String) : Package() {
    override fun write(out: DataOutputStream) {
        val s = "$code $message".toByteArray(Charsets.UTF_8)
        out.writeByte(TYPE_ERROR.toInt()) // Header
        out.writeByte('B'.toByte().toInt())
        out.writeByte('B'.toByte().toInt())
        out.writeByte('B'.toByte().toInt())
        out.writeInt(s.size)
        out.write(s)
        out.flush()
    }

}
