/*
 * Image formats a texture can have; the lowercased name becomes the export file extension.
 */
package org.dranerix.texturesyncclient.model

enum class TextureFormat {
    PNG, JPEG
}
