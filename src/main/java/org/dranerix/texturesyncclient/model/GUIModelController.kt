/*
 * Relays tile actions to the RootController and keeps the most recently clicked tile.
 */
package org.dranerix.texturesyncclient.model

import org.dranerix.texturesyncclient.controller.RootController
import tornadofx.Controller
import tornadofx.find

class GUIModelController : Controller() {
    private val rootc: RootController = find()

    lateinit var lastSelected: GUIModel

    /**
     * Reading lastSelected before any tile has been clicked throws, so callers check this first.
     */
    fun isLastSelectedInitialized(): Boolean {
        return this::lastSelected.isInitialized
    }

    fun export(data : Texture) {
        rootc.exportTexture(data)
    }

    fun delete() {
        rootc.deleteTexture()
    }

    fun previewSelectedAction(data: Texture) {
        rootc.showDetail(data)
    }

    fun setSelected(model: GUIModel) {
        rootc.setSelectedTexture(model)
    }
}
