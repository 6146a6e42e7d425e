/*
 * Exercises Connection against a TextureServer on a free port, which is opened once for the class
 * and closed after all tests. Each test gets a new Connection and a fresh tag, and closes its
 * connection afterwards. The tests fix the results the client expects: tag matching regardless of
 * case, a replace that sends no image when the server already has it, deletion through
 * replaceTexture with no new texture, error replies surfacing as ConnectionErrorException, and a
 * refused upload leaving the connection usable.
 */
package org.dranerix.texturesyncclient.controller.net

import java.net.InetAddress
import java.util.GregorianCalendar
import java.util.UUID
import org.dranerix.texturesyncclient.model.Sha256
import org.dranerix.texturesyncclient.model.Texture
import org.dranerix.texturesyncclient.model.TextureFormat
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import stubs.TextureServer

class ConnectionTest {
    companion object {
        /**
         * Port 0 picks a free port; the tests read the chosen one from server.port.
         */
        private val server = TextureServer(0)

        @JvmStatic
        @AfterAll
        fun stopServer() = server.close()
    }

    /**
     * Created per test instance; it connects on its first request.
     */
    private val connection = Connection(InetAddress.getLoopbackAddress(), server.port)
    // each test tags its textures with a tag of its own, so the tests share the server
    private val tag = UUID.randomUUID().toString()

    @AfterEach
    fun close() = connection.close()

    /**
     * The image bytes are the tag's text rather than a picture, and the texture refers to them
     * only by their hash.
     */
    private fun texture(name: String, image: ByteArray, vararg tags: String) =
        Texture(UUID.randomUUID(), name, arrayOf(tag, *tags), TextureFormat.PNG, Pair(2, 2), GregorianCalendar(2026, 11, 12), Sha256(image))

    @Test
    fun ping() = connection.ping()

    @Test
    fun importQueryExportAndDelete() {
        val image = tag.toByteArray()
        val tomato = texture("Tomate", image, "Red", "Food")
        connection.replaceTexture(null, tomato, image)
        // The upper-cased tag and the lowercase "red" must still find the texture, which was
        // stored with "Red".
        assertEquals(listOf(tomato.id), connection.query(arrayOf(tag.toUpperCase(), "red")).map { it.id })
        // Every tag must match, and "Blue" is not among its tags, so nothing is found.
        assertEquals(0, connection.query(arrayOf(tag, "Blue")).size)
        assertArrayEquals(image, connection.getTextureFile(tomato.textureHash))

        // the server holds the image already, so it answers true and asks for no upload
        val copy = texture("Kopie", image)
        connection.replaceTexture(null, copy, null)
        assertEquals(2, connection.query(arrayOf(tag)).size)

        // With no new texture, this removes tomato.
        connection.replaceTexture(tomato, null, null)
        assertEquals(listOf(copy.id), connection.query(arrayOf(tag)).map { it.id })
    }

    @Test
    fun errorPackageBecomesConnectionErrorException() {
        // The tag is new to this test, so these bytes were never uploaded and the hash is unknown.
        // The message is the code and the text joined by a space.
        val e = assertThrows<ConnectionErrorException> { connection.getTextureFile(Sha256(tag.toByteArray())) }
        assertEquals("404 Texture not found", e.message)
    }

    @Test
    fun missingImageIsRefusedAndTheNextCallWorks() {
        // The server lacks these bytes and none are given, so replaceTexture must throw; the query
        // after it checks that nothing was stored and that the same connection still answers.
        assertThrows<IllegalArgumentException> { connection.replaceTexture(null, texture("Neu", tag.toByteArray()), null) }
        assertEquals(0, connection.query(arrayOf(tag)).size)
    }
}
