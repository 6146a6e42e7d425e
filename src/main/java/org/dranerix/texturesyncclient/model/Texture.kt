/*
 * Holds a texture's metadata only; its image is fetched or cached by textureHash.
 */
package org.dranerix.texturesyncclient.model

import java.util.Calendar
import java.util.UUID

data class Texture(
    val id: UUID,
    val name: String,
    val tags: Array<String>,
    val format: TextureFormat,
    val resolution: Pair<Int, Int>,
    val addedOn: Calendar,
    val textureHash: Sha256
)
