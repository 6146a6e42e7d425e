package org.dranerix.texturesyncclient.view.importView

import java.io.File
import java.io.FileInputStream
import javafx.scene.image.Image
import javafx.stage.FileChooser
import org.dranerix.texturesyncclient.controller.RootController
import tornadofx.Controller
import tornadofx.find
import tornadofx.runAsync
import tornadofx.runLater

/**
 * Controller for ImportView
 *
 * @property iv ImportView
 * @property rootc RootController
 * @property lastImportDir String - last selected import directory.
 *              Initialized with user.home value.
 */
class ImportViewController : Controller() {
    private val iv: ImportView = find()
    private val rootc: RootController = find()
    /**
     * The chooser opens in the user's home directory until a file has been picked.
     */
    private var lastImportDir: String = System.getProperty("user.home")

    /**
     * Opens FileChooser to select a picture or texture that will be imported.
     * Sets preview pane with selected image.
     */
    fun btnFileChooserAction() {
        val fileChooser = FileChooser()
        val fileExtensions = FileChooser.ExtensionFilter("Texturen vom Bildformat: PNG oder JPEG", "*.png", "*.PNG", "*.jpg", "*.JPG", "*.jpeg", "*.JPEG")
        fileChooser.extensionFilters.addAll(fileExtensions)
        fileChooser.initialDirectory = File(lastImportDir)
        fileChooser.title = "Textur auswählen"
        val file: File? = fileChooser.showOpenDialog(null)
        if (file != null) {
            iv.tfFilePath.text = file.absolutePath
            iv.tfName.text = file.nameWithoutExtension
            // Remembering the folder means the next dialog opens where the last file came from.
            lastImportDir = file.parent
            // The image is decoded off the UI thread so large files don't freeze the dialog; read
            // or decode errors are only printed, and the preview stays hidden.
            runAsync {
                try {
                    val img = FileInputStream(file.absolutePath).use { Image(it) }
                    runLater {
                        iv.preview.setTexture(img)
                        iv.preview.root.isVisible = true
                    }
                } catch (e : Exception) {
                    println(e.message)
                }
            }
        }
    }

    /**
     * Imports selected texture.
     */
    fun btnImportAction() {
        // The fields are passed before they are cleared below; clearing first would import empty
        // values.
        rootc.importTexture(iv.tfFilePath.text, iv.tfName.text, iv.cvTags.chips)
        RootController.switchImportToMain()
        iv.tfFilePath.clear()
        iv.tfName.clear()
        iv.cvTags.chips.clear()
    }

    /**
     * Ensures that the import button is only visible when all required information about the texture
     * is present
     */
    fun validateImport() {
        // The import button is shown only when there is a path, a name and at least one tag, and
        // every tag is non-empty; one blank tag hides it.
        iv.btnImport.isVisible = iv.tfFilePath.text.isNotEmpty() &&
            iv.tfName.text.isNotEmpty() &&
            iv.cvTags.chips.isNotEmpty() &&
            iv.cvTags.chips.stream().allMatch { it.isNotEmpty() }
    }

    /**
     * Switches back to main view.
     * Clears all entries of the import view.
     */
    fun btnBackAction() {
        // Leaving the view throws away all entered data, so a later import starts empty.
        RootController.switchImportToMain()
        iv.tfFilePath.clear()
        iv.tfName.clear()
        iv.cvTags.chips.clear()
    }
}
