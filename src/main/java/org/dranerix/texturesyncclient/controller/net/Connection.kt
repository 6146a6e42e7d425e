/*
 * Each request takes the object's lock, opens the socket on first use and then runs one exchange
 * on the shared buffered streams, so exchanges from different threads run one after another. ping
 * and getTextureFile go through command, which sends a one-key JSON object and turns an error
 * reply into ConnectionErrorException. query and replaceTexture hand the streams to
 * ConnectionQuery and ConnectionReplaceTexture instead. close takes the same lock, so it waits for
 * a running exchange.
 */
package org.dranerix.texturesyncclient.controller.net

import com.google.gson.JsonElement
import com.google.gson.JsonObject

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.net.InetAddress
import java.net.Socket

import org.dranerix.texturesyncclient.model.Sha256
import org.dranerix.texturesyncclient.model.Texture

/**
 * One TCP connection to the texture server. Requests run one at a time; a request after close()
 * opens a new socket.
 */
class Connection(val address: InetAddress, val port: Int = DEFAULT_PORT) {
    /**
     * null until the first request and again after close; request checks it to decide whether to
     * connect.
     */
    private var socket: Socket? = null
    /**
     * Set together with socket, so input and output are valid only inside request, after the null
     * check.
     */
    private lateinit var input: DataInputStream
    private lateinit var output: DataOutputStream

    companion object {
        const val DEFAULT_PORT = 10796
    }

    @Synchronized
    private fun <R> request(exchange: Function2<DataInputStream, DataOutputStream, R>): R {
        // If the connect fails, it throws before socket is set, so the next request tries again.
        if (socket == null) {
            val s = Socket(address, port)
            input = DataInputStream(BufferedInputStream(s.getInputStream()))
            output = DataOutputStream(BufferedOutputStream(s.getOutputStream()))
            socket = s
        }
        return exchange(input, output)
    }

    /**
     * Sends a JSON package whose one key names the command and reads one reply package.
     */
    private fun command(name: String, arg: JsonElement): Package = request { i, o ->
        val obj = JsonObject()
        // For example, command("ping", {}) sends {"ping":{}}.
        obj.add(name, arg)
        JsonPackage(obj).write(o)
        // One reply is read per command. An error reply becomes an exception that carries it; any
        // other type is returned for the caller to check.
        when (val pkg = Package.read(i)) {
            is ErrorPackage -> throw ConnectionErrorException(pkg)
            else -> pkg
        }
    }

    fun ping() {
        // Only the reply's type is checked, not its content.
        if (command("ping", JsonObject()) !is JsonPackage) throw ConnectionUnexpectedPacketException()
    }

    fun query(tags: Array<String>): Array<Texture> = request(ConnectionQuery(tags))

    fun replaceTexture(old: Texture?, new: Texture?, image: ByteArray?) =
        request(ConnectionReplaceTexture(this, old, new, image))

    fun getTextureFile(hash: Sha256): ByteArray {
        val arg = JsonObject()
        arg.addProperty("texture_hash", hash.toString())
        val pkg = command("get_texture_file", arg)
        // Any reply other than binary, such as a JSON one, counts as unexpected.
        return (pkg as? BinaryPackage ?: throw ConnectionUnexpectedPacketException()).content
    }

    @Synchronized
    fun close() {
        socket?.close()
        socket = null
    }
}
