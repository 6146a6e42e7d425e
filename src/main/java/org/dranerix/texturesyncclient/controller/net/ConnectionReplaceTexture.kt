/*
 * Performs a replace-texture exchange by sending the old and new texture descriptions as JSON and
 * then reading the server's answer. A JSON true ends the call at once. Any other JSON reply leads
 * to sending the image bytes as a binary package, which must then be acknowledged with true. If no
 * image was supplied, it sends an error package, closes the connection and throws. Error replies
 * become ConnectionErrorException, and binary replies become ConnectionUnexpectedPacketException.
 */
package org.dranerix.texturesyncclient.controller.net

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

import java.io.DataInputStream
import java.io.DataOutputStream

import org.dranerix.texturesyncclient.model.Texture

internal class ConnectionReplaceTexture(
    val connection: Connection,
    val old: Texture?,
    val new: Texture?,
    private val image: ByteArray?
) : Function2<DataInputStream, DataOutputStream, Unit> {
    override fun invoke(i: DataInputStream, o: DataOutputStream) {
        val obj = JsonObject()
        obj.add("replace_texture", {
            val inner = JsonObject()
            if (old != null) {
                // A null texture is stored as JSON null, so both keys are always present; with
                // both textures null the body is {"old":null,"new":null}.
                inner.add("old", Gson().toJsonTree(InternalTexture(old), InternalTexture::class.java))
            } else {
                inner.add("old", null)
            }
            if (new != null) {
                inner.add("new", Gson().toJsonTree(InternalTexture(new), InternalTexture::class.java))
            } else {
                inner.add("new", null)
            }
            inner
        }())
        JsonPackage(obj).write(o)
        val pkg = Package.read(i)
        when (pkg) {
            is JsonPackage -> {
                // Only the exact boolean true counts as success; any other JSON value falls
                // through to the image upload.
                if (pkg.content == JsonPrimitive(true)) {
                    return
                }
                if (image != null) {
                    BinaryPackage(image).write(o)
                    val ipkg = Package.read(i)
                    when (ipkg) {
                        is JsonPackage -> {
                            if (ipkg.content == JsonPrimitive(true)) {
                                return
                            }
                            throw ConnectionUnexpectedPacketException()
                        }
                        is BinaryPackage -> throw ConnectionUnexpectedPacketException()
                        is ErrorPackage -> throw ConnectionErrorException(ipkg)
                        else -> throw RuntimeException("Unreachable")
                    }
                }
                // Reports the missing upload to the server and closes the connection before
                // throwing.
                ErrorPackage(404, "Texture not found!").write(o)
                connection.close()
                throw IllegalArgumentException("Image Argument was needed.")
            }
            is BinaryPackage -> throw ConnectionUnexpectedPacketException()
            is ErrorPackage -> throw ConnectionErrorException(pkg)
            else -> throw RuntimeException("Unreachable")
        }
    }
}
