/*
 * Mirrors a texture in a flat shape of strings and int arrays and converts it to and from the
 * model Texture. The secondary constructor flattens a Texture. The UUID becomes a string, the
 * format becomes a lowercase name, the resolution pair becomes a two-element array and the date
 * becomes year, month and day. toTexture reverses each step and reports any failure as
 * ConnectionInvalidJsonException.
 */
package org.dranerix.texturesyncclient.controller.net

import java.util.Calendar
import java.util.GregorianCalendar
import java.util.UUID

import org.dranerix.texturesyncclient.model.Sha256
import org.dranerix.texturesyncclient.model.Texture
import org.dranerix.texturesyncclient.model.TextureFormat

data class InternalTexture (
    val id: String, // unique id (UUID string)
    val name:String,
    val tags:Array<String>,
    val format: String,
    val resolution: Array<Int>,
    val added_on: Array<Int>,
    val texture_hash: String
) {

    constructor(tex: Texture) : this(
        tex.id.toString(),
        tex.name,
        tex.tags.clone(),
        when (tex.format) {
            TextureFormat.PNG  -> "png"
            TextureFormat.JPEG -> "jpeg"
        },
        arrayOf(tex.resolution.first, tex.resolution.second),
        arrayOf(tex.addedOn.get(Calendar.YEAR),
                tex.addedOn.get(Calendar.MONTH) + 1,
                tex.addedOn.get(Calendar.DATE)),
        tex.textureHash.toString()
        )

    @Throws(ConnectionException::class)
    fun toTexture (): Texture {
        try {
            val uuid = UUID.fromString(id)
            // Matching ignores case, and both "jpg" and "jpeg" map to JPEG, although the
            // constructor only ever writes "jpeg".
            val textureFormat = when (format.toLowerCase()) {
                "jpg"  -> TextureFormat.JPEG
                "png"  -> TextureFormat.PNG
                "jpeg" -> TextureFormat.JPEG
                else -> throw ConnectionInvalidJsonException()
            }
            return Texture( uuid
                          , name
                          , tags.clone()
                          , textureFormat
                          , Pair (resolution [0], resolution [1])
                          , GregorianCalendar (added_on [0],
                                               added_on [1] - 1,
                                               added_on [2])
                          , Sha256 (texture_hash)
                          )
        } catch (e: Exception) {
            // Any failure while converting is reported as invalid json.
            throw ConnectionInvalidJsonException()
        }
    }
}
