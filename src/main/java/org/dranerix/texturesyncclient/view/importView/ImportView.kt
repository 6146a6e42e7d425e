/*
 * Lays out the import form and passes every event to ImportViewController: the three buttons call
 * its actions, and any edit of the path, the name or the tag chips calls validateImport. btnImport
 * and the preview start hidden. The controls are public fields, which that controller and MainTest
 * read and set directly.
 */
package org.dranerix.texturesyncclient.view.importView

import com.jfoenix.controls.JFXButton
import com.jfoenix.controls.JFXChipView
import com.jfoenix.controls.JFXTextField
import javafx.geometry.Insets
import javafx.scene.control.Label
import javafx.scene.layout.HBox
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox
import org.dranerix.texturesyncclient.view.TexturePreview
import tornadofx.View
import tornadofx.addClass
import tornadofx.onChange

class ImportView : View("TextureSync") {
    private val ivc: ImportViewController by inject()
    val tfFilePath = JFXTextField()
    val tfName = JFXTextField()
    val cvTags = JFXChipView<String>()
    val btnImport = JFXButton("Importieren")
    val btnFileChooser = JFXButton("Datei auswählen")
    val btnBack = JFXButton("Zurück")
    /**
     * TexturePreview is a Fragment, so find creates a new instance here, separate from the one
     * MainView shows.
     */
    val preview = find<TexturePreview>()
    override val root = VBox(15.0)

    init {
        tfFilePath.promptText = "Dateipfad"
        tfName.promptText = "Name"
        // Lets the path field take the row's spare width beside the chooser button.
        HBox.setHgrow(tfFilePath, Priority.ALWAYS)
        btnImport.isVisible = false
        preview.root.isVisible = false
        root.padding = Insets(20.0)
        root.children.addAll(Label("Textur importieren").addClass("heading"), HBox(10.0, tfFilePath, btnFileChooser),
            tfName, Label("Tags:"), cvTags, preview.root, HBox(10.0, btnBack, btnImport))
        btnFileChooser.setOnAction { ivc.btnFileChooserAction() }
        btnImport.setOnAction { ivc.btnImportAction() }
        btnBack.setOnAction { ivc.btnBackAction() }
        tfFilePath.textProperty().onChange { ivc.validateImport() }
        tfName.textProperty().onChange { ivc.validateImport() }
        cvTags.chips.onChange { ivc.validateImport() }
    }
}
