/*
 * Holds a SHA-256 hash as bytes, built from 64 hex characters or by hashing data, and compared by
 * content.
 */
package org.dranerix.texturesyncclient.model

import java.security.MessageDigest

/**
 * Sha-256-Hash owner.
 * @param hex hex representation of an Sha-256-Hash
 */
class Sha256 {
    private val hashBytes: ByteArray

    constructor(hex: String) {
        if (hex.length != 64) throw IllegalArgumentException("Sha256 has wrong length.")
        hashBytes = try {
            // Each two-character pair is parsed base 16 and narrowed to a byte, so "ff" gives 255
            // and then -1; a non-hex pair ends up as an IllegalArgumentException.
            hex.chunked(2) {
                it.toString().toInt(16).toByte()
            }.toByteArray()
        } catch (n: NumberFormatException) {
            throw IllegalArgumentException("Hash does not only Contain '0-9a-zA-Z'.")
        }
    }

    constructor(data: ByteArray) {
        val sha256 = MessageDigest.getInstance("SHA-256")
        this.hashBytes = sha256.digest(data)
    }

    override fun toString(): String {
        val s = StringBuilder(64)
        for (hashByte in hashBytes) {
            // Output is uppercase hex, so a lowercase input reads back uppercase; equality still
            // holds because it compares bytes.
            s.append("%02X".format(hashByte))
        }
        return s.toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Sha256
        return hashBytes.contentEquals(other.hashBytes)
    }

    override fun hashCode(): Int {
        return hashBytes.contentHashCode()
    }
}
