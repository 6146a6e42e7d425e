/*
 * Runs one texture query round trip over a stream pair. It sends the search terms as a JSON array,
 * reads a single reply package and converts a JSON reply into Texture objects. Binary and error
 * replies become connection exceptions, so the caller gets either textures or an exception.
 */
package org.dranerix.texturesyncclient.controller.net

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException

import java.io.DataInputStream
import java.io.DataOutputStream

import org.dranerix.texturesyncclient.model.Texture

internal class ConnectionQuery(val query: Array<String>) :
    Function2<DataInputStream, DataOutputStream, Array<Texture>> {
    override fun invoke(i: DataInputStream, o: DataOutputStream): Array<Texture> {
        val obj = JsonObject()
        // Builds the array inline, so a query of "stone" and "grass" is sent as
        // {"query":["stone","grass"]}.
        obj.add("query", {
            val array = JsonArray()
            query.forEach { array.add(it) }
            array
        }())
        JsonPackage(obj).write(o)
        val pkg = Package.read(i)
        when (pkg) {
            is JsonPackage -> {
                try {
                    // Gson throws JsonSyntaxException for content that does not fit this array
                    // type, and that is rethrown as ConnectionInvalidJsonException.
                    val textures: Array<InternalTexture> = Gson().fromJson(pkg.content, Array<InternalTexture>::class.java)
                    return textures.map { t -> t.toTexture() }.toTypedArray()
                } catch (e: JsonSyntaxException) {
                    throw ConnectionInvalidJsonException()
                }
            }
            is BinaryPackage -> throw ConnectionUnexpectedPacketException()
            is ErrorPackage -> throw ConnectionErrorException(pkg)
            else -> throw RuntimeException("Unreachable")
        }
    }

}
