/*
 * Checks that a Sha256 built from hex text and one built from data bytes agree, that toString
 * gives upper-case hex, and that hex of the wrong length is refused.
 */
package org.dranerix.texturesyncclient.model

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class Sha256Test {
    @Test
    fun hexAndBytesGiveTheSameHash() {
        val hex = "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad"
        assertEquals(Sha256(hex), Sha256("abc".toByteArray()))
        assertEquals(hex.toUpperCase(), Sha256(hex).toString())
    }

    @Test
    fun wrongLengthIsRefused() {
        // 8 hex characters instead of 64.
        assertThrows<IllegalArgumentException> { Sha256("ba7816bf") }
    }
}
