/*
 * Holds the connect screen's controls for StartupViewController: pressing Enter in the address
 * field and clicking the button both call btnConnectAction. The address input starts hidden and
 * lblStatus starts empty, so the screen shows only the heading until the controller shows the
 * input or writes a status.
 */
package org.dranerix.texturesyncclient.view.startupView

import com.jfoenix.controls.JFXButton
import com.jfoenix.controls.JFXTextField
import javafx.geometry.Pos
import javafx.scene.control.Label
import javafx.scene.layout.VBox
import tornadofx.View
import tornadofx.addClass

class StartupView : View("TextureSync") {
    private val svc: StartupViewController by inject()
    val tfServerAddress = JFXTextField()
    val btnConnect = JFXButton("Verbinden")
    val lblStatus = Label()
    /**
     * Address field and connect button; hidden while a connection is being made.
     */
    val addressInput = VBox(10.0, tfServerAddress, btnConnect)
    override val root = VBox(20.0, Label("TextureSync").addClass("heading"), lblStatus, addressInput)

    init {
        root.alignment = Pos.CENTER
        addressInput.alignment = Pos.CENTER
        addressInput.maxWidth = 300.0
        addressInput.isVisible = false
        tfServerAddress.promptText = "Serveradresse"
        tfServerAddress.setOnAction { svc.btnConnectAction() }
        btnConnect.setOnAction { svc.btnConnectAction() }
    }
}
