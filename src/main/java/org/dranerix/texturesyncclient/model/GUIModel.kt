/*
 * Builds one clickable tile for a texture: a 128-pixel image with a shortened name beneath it, and
 * a right-click menu for export and delete. Every tile looks up the same GUIModelController, which
 * holds the last clicked tile. A click clears that tile's highlight, highlights this one, and then
 * reports the texture and the tile to the controller.
 */
package org.dranerix.texturesyncclient.model

import javafx.event.ActionEvent
import javafx.event.EventHandler
import javafx.geometry.Insets
import javafx.geometry.Pos
import javafx.scene.control.ContextMenu
import javafx.scene.control.Label
import javafx.scene.control.MenuItem
import javafx.scene.image.Image
import javafx.scene.image.ImageView
import javafx.scene.input.ContextMenuEvent
import javafx.scene.input.MouseEvent
import javafx.scene.layout.Background
import javafx.scene.layout.BackgroundFill
import javafx.scene.layout.CornerRadii
import javafx.scene.layout.VBox
import javafx.scene.paint.Paint
import tornadofx.addClass
import tornadofx.find
import tornadofx.paddingTop

class GUIModel(data: Texture, img: Image) : VBox() {
    var data: Texture
    private val image: ImageView = ImageView()
    private val label: Label = Label()
    private val contextMenu: ContextMenu = ContextMenu()
    private val exportItem: MenuItem = MenuItem("exportiern")
    private val deleteItem: MenuItem = MenuItem("löschen")
    /**
     * Shared controller instance; its lastSelected field is the one selection across all tiles.
     */
    private val gmc = find<GUIModelController>()

    init {
        this.data = data
        this.padding = Insets(5.0, 5.0, 5.0, 5.0)
        this.children.addAll(image, label)
        this.setOnContextMenuRequested { event -> contextMenu.show(this, event.screenX, event.screenY) }
        this.setOnMouseClicked {
            // Clearing the previous tile before painting this one keeps the highlight when the
            // same tile is clicked twice.
            if (gmc.isLastSelectedInitialized()) {
                gmc.lastSelected.background = Background.EMPTY
                this.background = Background(BackgroundFill(Paint.valueOf("#2b7bbb"), CornerRadii.EMPTY, Insets.EMPTY))
                gmc.lastSelected = this
            } else {
                this.background = Background(BackgroundFill(Paint.valueOf("#2b7bbb"), CornerRadii.EMPTY, Insets.EMPTY))
                gmc.lastSelected = this
            }
            gmc.previewSelectedAction(this.data)
            gmc.setSelected(this)
        }

        label.addClass("metadata")
        label.paddingTop = 5.0
        label.prefWidth = 128.0
        label.alignment = Pos.CENTER
        // Names over 15 characters show their first 14 plus two dots, so a 20-character name
        // becomes 16 characters, while a 15-character name is shown whole.
        label.text = if (data.name.length > 15) data.name.subSequence(0, 14).toString() + ".." else data.name
        label.background = Background(BackgroundFill(Paint.valueOf("#3a3a3a"), CornerRadii.EMPTY, Insets.EMPTY))
        image.fitHeight = 128.0
        image.fitWidth = 128.0
        image.image = img
        exportItem.setOnAction { gmc.export(this.data) }
        // Unlike export, delete passes no texture to the controller.
        deleteItem.setOnAction { gmc.delete() }
        contextMenu.items.add(exportItem)
        contextMenu.items.add(deleteItem)
    }
}
