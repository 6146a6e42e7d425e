/*
 * Declares the package frame and a companion read that parses one frame from a stream. read takes
 * the header and checks the declared length against the limit for its type before allocating. It
 * then reads the payload in full and builds an ErrorPackage, JsonPackage or BinaryPackage.
 * Subclasses supply write to produce the same frame.
 */
package org.dranerix.texturesyncclient.controller.net

import com.google.gson.JsonParseException
import com.google.gson.JsonParser

import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException

/**
 *
 * Package Format:
 * < Type >< Version (3 bytes) >< Length Of Payload >< Payload >
 *
 */
abstract class Package {

    @Throws(IOException::class)
    abstract fun write (out : DataOutputStream)

    companion object {

        const val TYPE_ERROR             :Byte = 0x00
        protected const val TYPE_ERROR_MAX_PAYLOAD = 1024

        const val TYPE_JSON              :Byte = 0x01
        // 16777216 bytes is 16 MiB (2^24).
        protected const val TYPE_JSON_MAX_PAYLOAD  = 16777216

        const val TYPE_BINARY            :Byte = 0x02
        // 536870912 bytes is 512 MiB (2^29).
        protected const val TYPE_BINARY_MAX_PAYLOAD= 536870912

        @Throws (PacketException::class, IOException::class)
        fun read (input : DataInputStream): Package{

            // MARK: Read Headers
            val type      = input.readByte() /* Message */
            // The three version bytes are consumed to stay aligned with the frame but are not
            // checked.
            input.readByte() /* Version */
            input.readByte() /* Version */
            input.readByte() /* Version */
            val length    = input.readInt()

            // Check size of Payload
            when (type) {
                // The limit is enforced before the buffer is allocated, so an oversized length
                // fails without allocating that memory.
                TYPE_ERROR  -> if (length > TYPE_ERROR_MAX_PAYLOAD)  throw PacketTooLongException ()
                TYPE_JSON   -> if (length > TYPE_JSON_MAX_PAYLOAD)   throw PacketTooLongException ()
                TYPE_BINARY -> if (length > TYPE_BINARY_MAX_PAYLOAD) throw PacketTooLongException ()
                else        -> throw PacketInvalidType             ()
            }

            // MARK: Read Payload
            val payload = ByteArray (length)
            // readFully blocks until every byte has arrived, or throws EOFException if the stream
            // ends first.
            input.readFully (payload)  /* Payload */

           return when (type) {
                TYPE_ERROR -> {
                    val msg = String(payload, Charsets.UTF_8)
                    // An error payload is "<code> <text>": "404 not found" gives code 404 and text
                    // "not found", while "oops" or "abc def" gives code 0 with the whole message.
                    val results = msg.split (' ', limit = 2)
                    if (results.size == 2) {
                        val code = results[0].toIntOrNull()
                        if (code == null) ErrorPackage(0, msg)
                        else                    ErrorPackage(code, results[1])
                    } else {
                        ErrorPackage(0, msg)
                    }
                }
                TYPE_JSON -> {
                    try {
                        val parser = JsonParser ()
                        JsonPackage (parser.parse (String (payload, Charsets.UTF_8)))
                    } catch (e: JsonParseException) {
                        // Parser failures surface as a packet-level error rather than a Gson
                        // exception.
                        throw PacketInvalidData()
                    }
                }
                TYPE_BINARY -> BinaryPackage(payload)
                else -> throw PacketInvalidType()
            }
        }
    }
}
