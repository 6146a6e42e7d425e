/*
 * Wraps an ImageView in a StackPane that each view places itself. setTexture swaps the image, and
 * the fit box keeps the aspect ratio, so a 512x256 image shows as 256x128.
 */
package org.dranerix.texturesyncclient.view

import javafx.scene.image.Image
import javafx.scene.image.ImageView
import javafx.scene.layout.StackPane
import tornadofx.Fragment

/**
 * Shows one texture's image, scaled to fit 256x256.
 */
class TexturePreview : Fragment() {
    private val imageView = ImageView()
    override val root = StackPane(imageView)

    init {
        imageView.fitWidth = 256.0
        imageView.fitHeight = 256.0
        imageView.isPreserveRatio = true
    }

    fun setTexture(img: Image) {
        imageView.image = img
    }
}
