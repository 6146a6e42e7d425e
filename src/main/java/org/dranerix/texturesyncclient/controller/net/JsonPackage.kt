/*
 * Writes a JSON element as one framed package: a type byte, three version bytes, a four-byte
 * big-endian length, then the payload.
 */
package org.dranerix.texturesyncclient.controller.net

import com.google.gson.JsonElement

import java.io.DataOutputStream
import java.io.IOException

data class JsonPackage (val content: JsonElement) : Package () {

    @Throws(IOException::class)
    override fun write (out: DataOutputStream){
        // Kotlin's toByteArray encodes as UTF-8, so the length header counts bytes, not
        // characters.
        val bytes = content.toString().toByteArray()

        // Headers:
        out.writeByte  (TYPE_JSON.toInt()) // Type
        out.writeByte  (0x42)              // Version
        out.writeByte  (0x42)              // Version
        out.writeByte  (0x42)              // Version
        out.writeInt   (bytes.size)        // Length

        // Payload:
        out.write      (bytes)
        // Flushing pushes the whole frame out instead of leaving it buffered.
        out.flush      ()
    }
}
