/*
 * Shows a modal message dialog over the TornadoFX primary stage, with the given heading and body
 * and a single styled "Okay" button that closes it.
 */
package org.dranerix.texturesyncclient.alerts

import com.jfoenix.controls.JFXAlert
import com.jfoenix.controls.JFXButton
import com.jfoenix.controls.JFXDialogLayout
import javafx.event.ActionEvent
import javafx.event.EventHandler
import javafx.scene.text.Text
import tornadofx.FX

class JFXInfoAlert(heading: String, body: String, private val btnStyle: String) {

    private val headingText: Text = Text(heading)
    private val bodyText: Text = Text(body)

    /**
     * Builds a new alert on every call and blocks until the user dismisses it. The heading and
     * body Text nodes are created once and reused by each call.
     */
    fun showAndWait() {
        val alert = JFXAlert<Any>(FX.primaryStage)
        val button = JFXButton("Okay")
        button.addEventHandler(ActionEvent.ACTION, EventHandler<ActionEvent> { alert.close() })
        button.buttonType = JFXButton.ButtonType.RAISED
        button.prefHeight = 32.0
        button.style = btnStyle
        val content = JFXDialogLayout()
        content.setActions(button)
        content.setHeading(headingText)
        content.setBody(bodyText)
        alert.setContent(content)
        alert.showAndWait()
    }
}
