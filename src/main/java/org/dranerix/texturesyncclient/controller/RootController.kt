/*
 * Sits between the views and the server. StartupViewController assigns connection and then calls
 * switchStartupToMain, so every method here that uses connection needs that assignment first.
 * search fills images and the tiles together, and showDetail later looks images up by hash, so
 * showDetail works only for textures of the latest search. selectedTexture is written only through
 * setSelectedTexture and read by deleteTexture, which clears it after a successful delete.
 * Failures of background work arrive in the fail blocks and appear as a modal info alert through
 * showError.
 */
package org.dranerix.texturesyncclient.controller

import java.io.ByteArrayInputStream
import java.io.File
import java.util.Calendar
import java.util.UUID
import javafx.event.EventHandler
import javafx.scene.image.Image
import javafx.stage.DirectoryChooser
import org.dranerix.texturesyncclient.alerts.JFXInfoAlert
import org.dranerix.texturesyncclient.alerts.JFXOkayCancelAlert
import org.dranerix.texturesyncclient.controller.net.Connection
import org.dranerix.texturesyncclient.model.GUIModel
import org.dranerix.texturesyncclient.model.Sha256
import org.dranerix.texturesyncclient.model.Texture
import org.dranerix.texturesyncclient.model.TextureFormat
import org.dranerix.texturesyncclient.view.importView.ImportView
import org.dranerix.texturesyncclient.view.mainView.MainView
import org.dranerix.texturesyncclient.view.startupView.StartupView
import tornadofx.Controller
import tornadofx.fail
import tornadofx.find
import tornadofx.success

/**
 * Runs the jobs of the main and import view against the one server connection, and switches
 * between the views. Network calls run in the background; their results are shown on the FX thread.
 */
class RootController : Controller() {
    private val mv: MainView by inject()
    /**
     * Must be assigned before search, export, delete or import runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var connection: Connection
    /**
     * Images of the textures the last search found, by hash.
     */
    private val images = HashMap<Sha256, Image>()
    /**
     * Tile that deleteTexture acts on; while it is null, deleteTexture returns without asking.
     */
    private var selectedTexture: GUIModel? = null

    companion object {
        /**
         * Inline CSS for the buttons of every alert this controller opens.
         */
        const val btnStyle = "-fx-background-color: #2b7bbb; -fx-text-fill: #ffffff;"

        /**
         * Lives in the companion, so it can be called without a RootController instance; find
         * returns the app's single ImportView and MainView.
         */
        fun switchImportToMain() {
            find<ImportView>().replaceWith(find<MainView>())
        }
    }

    /**
     * Searches right after the switch, so the main view shows tiles for its current chips without
     * waiting for a chip change.
     */
    fun switchStartupToMain() {
        find<StartupView>().replaceWith(mv)
        mv.search()
    }

    fun switchMainToImport() {
        mv.replaceWith(find<ImportView>())
    }

    /**
     * Shows a tile for every texture that carries all the tags.
     */
    fun search(tags: Array<String>) {
        // The query and every image download run on a background thread, one request per texture
        // after the query, and the FX thread sees only the finished list of pairs. For example, 3
        // matches cost 4 requests: one query and 3 file fetches.
        runAsync {
            connection.query(tags).map { it to Image(ByteArrayInputStream(connection.getTextureFile(it.textureHash))) }
        } success { found ->
            images.clear()
            found.forEach { (texture, image) -> images[texture.textureHash] = image }
            // setAll swaps all tiles in one step, in the order the server returned them.
            mv.flowPane.children.setAll(found.map { (texture, image) -> GUIModel(texture, image) })
        } fail { showError("Suche fehlgeschlagen", it) }
    }

    fun showDetail(data: Texture) {
        // getValue throws NoSuchElementException for a hash the last search didn't load, so data
        // must belong to a tile that is shown.
        mv.preview.setTexture(images.getValue(data.textureHash))
        mv.lblName.text = "Name: ${data.name}"
        mv.lblTags.text = "Tags: ${data.tags.joinToString(", ")}"
        mv.lblFormat.text = "Format: ${data.format}"
        mv.lblResolution.text = "Auflösung: ${data.resolution.first} x ${data.resolution.second}"
        // %1\$ reuses the first argument for all three parts: day and month with two digits, year
        // with four; a Calendar month value of 0 prints as 01.
        mv.lblAddedOn.text = "Hinzugefügt am: %1\$td.%1\$tm.%1\$tY".format(data.addedOn)
        mv.detail.isVisible = true
    }

    fun setSelectedTexture(model: GUIModel) {
        selectedTexture = model
    }

    fun exportTexture(data: Texture) {
        val chooser = DirectoryChooser()
        chooser.title = "Exportordner auswählen"
        // A dismissed dialog gives null, and the export ends without writing anything.
        val dir = chooser.showDialog(primaryStage) ?: return
        saveTexture(data, dir)
    }

    /**
     * Writes the texture's image as <name>.png or <name>.jpeg into dir.
     */
    fun saveTexture(data: Texture, dir: File) {
        runAsync {
            // writeBytes overwrites a file of the same name that is already in dir.
            File(dir, "${data.name}.${data.format.name.toLowerCase()}").writeBytes(connection.getTextureFile(data.textureHash))
        } fail { showError("Export fehlgeschlagen", it) }
    }

    /**
     * Asks before deleting the texture of the selected tile.
     */
    fun deleteTexture() {
        val model = selectedTexture ?: return
        val alert = JFXOkayCancelAlert("Textur löschen", "Soll die Textur \"${model.data.name}\" wirklich gelöscht werden?", btnStyle)
        // Runs only when the okay button fires; passing the old texture with no new one removes it
        // on the server.
        alert.okayAction = EventHandler {
            runAsync { connection.replaceTexture(model.data, null, null) } success {
                // Tile and selection are dropped only after the server confirms, so on failure
                // they stay.
                mv.flowPane.children.remove(model)
                mv.detail.isVisible = false
                selectedTexture = null
            } fail { showError("Löschen fehlgeschlagen", it) }
        }
        // Cancel changes nothing: the texture and the selection stay.
        alert.cancelAction = EventHandler {}
        alert.showAndWait()
    }

    fun importTexture(path: String, name: String, tags: List<String>) {
        // copied now, because the import view clears its tags right after this call
        val tagArray = tags.toTypedArray()
        // Reading, the format check, decoding and the upload all run in the background, so any
        // exception, including an unsupported extension, reaches the fail block.
        runAsync {
            val file = File(path)
            val bytes = file.readBytes()
            // Case is ignored: "stein.JPG" gives JPEG, while "stein.gif" throws.
            val format = when (file.extension.toLowerCase()) {
                "png" -> TextureFormat.PNG
                "jpg", "jpeg" -> TextureFormat.JPEG
                else -> throw IllegalArgumentException("Nur PNG- und JPEG-Dateien können importiert werden.")
            }
            // Decoded only to learn width and height and to reject bytes JavaFX cannot read as an
            // image.
            val image = Image(ByteArrayInputStream(bytes))
            if (image.isError) throw image.exception
            // The texture gets a fresh random id and the current time, and its hash covers exactly
            // the bytes that are sent.
            val texture = Texture(UUID.randomUUID(), name, tagArray, format,
                Pair(image.width.toInt(), image.height.toInt()), Calendar.getInstance(), Sha256(bytes))
            // null as old makes this an addition rather than a replacement.
            connection.replaceTexture(null, texture, bytes)
        } success { mv.search() } fail { showError("Import fehlgeschlagen", it) }
    }

    private fun showError(heading: String, e: Throwable) {
        // Falls back to toString, so an exception without a message still shows its class name.
        JFXInfoAlert(heading, e.message ?: e.toString(), btnStyle).showAndWait()
    }
}
