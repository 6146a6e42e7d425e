// Stand-in for the texture server, which is not part of this repo: it keeps textures and their
// images in memory, starts empty, listens on this machine's loopback only and answers the requests
// that controller.net.Connection sends, framed with the client's own Package classes.
package stubs

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.UUID
import kotlin.concurrent.thread
import org.dranerix.texturesyncclient.controller.net.BinaryPackage
import org.dranerix.texturesyncclient.controller.net.Connection
import org.dranerix.texturesyncclient.controller.net.ErrorPackage
import org.dranerix.texturesyncclient.controller.net.InternalTexture
import org.dranerix.texturesyncclient.controller.net.JsonPackage
import org.dranerix.texturesyncclient.controller.net.Package
import org.dranerix.texturesyncclient.model.Sha256
import org.dranerix.texturesyncclient.model.Texture

/**
 * Listens on 127.0.0.1 and ::1 at [port] (0 picks a free one, which [port] then holds).
 */
class TextureServer(port: Int) {
    private val textures = LinkedHashMap<UUID, Texture>()
    private val images = HashMap<Sha256, ByteArray>()
    private val sockets = ArrayList<ServerSocket>()
    val port: Int

    init {
        sockets += ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))
        this.port = sockets[0].localPort
        sockets += ServerSocket(this.port, 50, InetAddress.getByName("::1"))
        for (s in sockets) thread(isDaemon = true) {
            while (true) {
                val client = try { s.accept() } catch (e: IOException) { break }
                thread(isDaemon = true) { serve(client) }
            }
        }
    }

    fun close() = sockets.forEach { it.close() }

    private fun serve(client: Socket) = client.use {
        val i = DataInputStream(BufferedInputStream(client.getInputStream()))
        val o = DataOutputStream(BufferedOutputStream(client.getOutputStream()))
        try {
            while (true) {
                val pkg = Package.read(i)
                try {
                    answer(pkg, i, o)
                } catch (e: IOException) {
                    throw e
                } catch (e: Exception) {
                    ErrorPackage(400, e.message ?: "Bad request").write(o)
                }
            }
        } catch (e: Exception) {
            // the client closed the connection, or sent something that is not a package
        }
    }

    private fun answer(pkg: Package, i: DataInputStream, o: DataOutputStream) {
        val request = (pkg as? JsonPackage)?.content as? JsonObject ?: return ErrorPackage(400, "Expected a JSON request").write(o)
        val (name, arg) = request.entrySet().single()
        when (name) {
            "ping" -> JsonPackage(JsonPrimitive(true)).write(o)
            "query" -> {
                val tags = arg.asJsonArray.map { it.asString }
                val found = synchronized(this) {
                    textures.values.filter { t -> tags.all { q -> t.tags.any { it.equals(q, ignoreCase = true) } } }
                }
                JsonPackage(Gson().toJsonTree(found.map { InternalTexture(it) })).write(o)
            }
            "get_texture_file" -> {
                val bytes = synchronized(this) { images[Sha256(arg.asJsonObject["texture_hash"].asString)] }
                (if (bytes == null) ErrorPackage(404, "Texture not found") else BinaryPackage(bytes)).write(o)
            }
            "replace_texture" -> replace(texture(arg.asJsonObject["old"]), texture(arg.asJsonObject["new"]), i, o)
            else -> ErrorPackage(400, "Unknown command $name").write(o)
        }
    }

    private fun texture(json: JsonElement?): Texture? =
        if (json == null || json.isJsonNull) null else Gson().fromJson(json, InternalTexture::class.java).toTexture()

    private fun replace(old: Texture?, new: Texture?, i: DataInputStream, o: DataOutputStream) {
        if (old != null && synchronized(this) { old.id !in textures }) {
            return ErrorPackage(404, "Texture to replace not found").write(o)
        }
        if (new != null && synchronized(this) { new.textureHash !in images }) {
            val ask = JsonObject()
            ask.add("get_texture_file", JsonObject().apply { addProperty("texture_hash", new.textureHash.toString()) })
            JsonPackage(ask).write(o)
            // anything but the image ends the exchange without an answer
            val image = Package.read(i) as? BinaryPackage ?: return
            if (Sha256(image.content) != new.textureHash) {
                return ErrorPackage(400, "Image does not match texture_hash").write(o)
            }
            synchronized(this) { images[new.textureHash] = image.content }
        }
        synchronized(this) {
            if (old != null) textures.remove(old.id)
            if (new != null) textures[new.id] = new
        }
        JsonPackage(JsonPrimitive(true)).write(o)
    }
}

fun main(args: Array<String>) {
    val server = TextureServer(args.firstOrNull()?.toInt() ?: Connection.DEFAULT_PORT)
    println("Stand-in texture server listening on 127.0.0.1 and ::1, port ${server.port}")
    Thread.currentThread().join()
}
