/*
 * Checks Package.read on hand-built byte streams, and InternalTexture's conversion to Texture. The
 * read helper frames a packet as one type byte, three further header bytes, a big-endian 4-byte
 * length and the payload. The length can be set apart from the payload to test the header checks.
 */
package org.dranerix.texturesyncclient.controller.net

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.util.UUID
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class PackageTest {
    private fun read(type: Int, payload: ByteArray, length: Int = payload.size): Package {
        val bytes = ByteArrayOutputStream()
        val out = DataOutputStream(bytes)
        out.write(byteArrayOf(type.toByte(), 0x42, 0x42, 0x42))
        out.writeInt(length)
        out.write(payload)
        return Package.read(DataInputStream(ByteArrayInputStream(bytes.toByteArray())))
    }

    @Test
    fun headersThatAreRefused() {
        // The stream holds no payload bytes, so getting this exception shows that the length 1025
        // is refused before any payload is read.
        assertThrows<PacketTooLongException> { read(Package.TYPE_ERROR.toInt(), ByteArray(0), 1025) }
        // Type 3 is not one that read accepts.
        assertThrows<PacketInvalidType> { read(3, ByteArray(0)) }
        // JSON that is cut off must fail as invalid data.
        assertThrows<PacketInvalidData> { read(Package.TYPE_JSON.toInt(), "{\"query\":".toByteArray()) }
    }

    @Test
    fun errorTextIsSplitIntoCodeAndMessage() {
        assertEquals(ErrorPackage(404, "Texture not found"), read(0, "404 Texture not found".toByteArray()))
        // Without a leading number, the code is 0 and the whole text becomes the message.
        assertEquals(ErrorPackage(0, "kaputt"), read(0, "kaputt".toByteArray()))
    }

    @Test
    fun badFormatOrHashIsInvalidJson() {
        val texture = InternalTexture(UUID.randomUUID().toString(), "Tomate", arrayOf("Red"), "png",
            arrayOf(2, 2), arrayOf(2026, 12, 12), "AB".repeat(32))
        assertEquals("Tomate", texture.toTexture().name)
        // gif has no TextureFormat, so the conversion must fail.
        assertThrows<ConnectionInvalidJsonException> { texture.copy(format = "gif").toTexture() }
        assertThrows<ConnectionInvalidJsonException> { texture.copy(texture_hash = "AB").toTexture() }
    }
}
