/*
 * Builds the main screen as a BorderPane and exposes its controls as public fields for
 * RootController. That controller replaces the GUIModel tiles in flowPane after each search,
 * removes one on delete, and writes the labels and the visibility of detail for the chosen
 * texture. Every change of the search chips starts a new search with all current chips, and the
 * import button switches to ImportView. RootController also calls search after startup and after a
 * successful import.
 */
package org.dranerix.texturesyncclient.view.mainView

import com.jfoenix.controls.JFXButton
import com.jfoenix.controls.JFXChipView
import javafx.geometry.Insets
import javafx.scene.control.Label
import javafx.scene.control.ScrollPane
import javafx.scene.layout.BorderPane
import javafx.scene.layout.FlowPane
import javafx.scene.layout.HBox
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox
import org.dranerix.texturesyncclient.controller.RootController
import org.dranerix.texturesyncclient.view.TexturePreview
import tornadofx.View
import tornadofx.addClass
import tornadofx.onChange

/**
 * Tag search on top, the textures found as tiles in the middle and the selected texture's detail
 * on the right.
 */
class MainView : View("TextureSync") {
    private val rootc: RootController by inject()
    val cvSearch = JFXChipView<String>()
    val btnImport = JFXButton("Importieren")
    val flowPane = FlowPane(10.0, 10.0)
    val preview = find<TexturePreview>()
    val lblName = Label()
    val lblTags = Label()
    val lblFormat = Label()
    val lblResolution = Label()
    val lblAddedOn = Label()
    /**
     * Hidden until a tile is selected.
     */
    val detail = VBox(10.0, preview.root, lblName, lblTags, lblFormat, lblResolution, lblAddedOn)
    override val root = BorderPane()

    init {
        val search = HBox(10.0, Label("Suche nach Tags:"), cvSearch, btnImport)
        HBox.setHgrow(cvSearch, Priority.ALWAYS)
        search.padding = Insets(10.0)
        flowPane.padding = Insets(10.0)
        // With isFitToWidth the flow pane is as wide as the viewport, so tiles wrap into rows
        // instead of scrolling sideways.
        val tiles = ScrollPane(flowPane)
        tiles.isFitToWidth = true
        // Runs once at construction, over the preview root and the five labels.
        detail.children.forEach { it.addClass("metadata") }
        detail.padding = Insets(10.0)
        detail.prefWidth = 280.0
        detail.isVisible = false
        root.top = search
        root.center = tiles
        root.right = detail
        // Fires on each addition or removal, so removing the last chip searches with an empty
        // array.
        cvSearch.chips.onChange { search() }
        btnImport.setOnAction { rootc.switchMainToImport() }
    }

    fun search() {
        rootc.search(cvSearch.chips.toTypedArray())
    }
}
