/*
 * Asks the user to confirm or cancel in a modal dialog over the primary stage, running a handler
 * supplied by the caller for whichever button is pressed. The caller assigns okayAction and
 * cancelAction, then calls showAndWait. The button labels come from fixed fields.
 */
package org.dranerix.texturesyncclient.alerts

import com.jfoenix.controls.JFXAlert
import com.jfoenix.controls.JFXButton
import com.jfoenix.controls.JFXDialogLayout
import javafx.event.ActionEvent
import javafx.event.EventHandler
import javafx.scene.text.Text
import tornadofx.FX

class JFXOkayCancelAlert(heading: String, body: String, private val btnStyle: String) {

    private var okayText: String = "Löschen"
    private var cancelText: String = "Abbrechen"
    private var headingText: Text = Text(heading)
    private var bodyText: Text = Text(body)
    var okayAction: EventHandler<ActionEvent>? = null
    var cancelAction: EventHandler<ActionEvent>? = null

    /**
     * Both handlers are dereferenced with !!, so each must be assigned before this call or it
     * throws. Each button closes the alert first and then runs its handler, in the order they were
     * registered.
     */
    fun showAndWait() {
        val alert = JFXAlert<Any>(FX.primaryStage)
        val okayBtn = JFXButton(okayText)
        okayBtn.addEventHandler(ActionEvent.ACTION, EventHandler<ActionEvent> { alert.close() })
        okayBtn.addEventHandler(ActionEvent.ACTION, this.okayAction!!)
        okayBtn.buttonType = JFXButton.ButtonType.RAISED
        okayBtn.prefHeight = 32.0
        okayBtn.style = btnStyle

        val cancelBtn = JFXButton(cancelText)
        cancelBtn.addEventHandler(ActionEvent.ACTION, EventHandler<ActionEvent> { alert.close() })
        cancelBtn.addEventHandler(ActionEvent.ACTION, this.cancelAction!!)
        cancelBtn.buttonType = JFXButton.ButtonType.RAISED
        cancelBtn.prefHeight = 32.0
        cancelBtn.style = btnStyle

        val content = JFXDialogLayout()
        // The cancel button is passed before the okay button, so it is placed first in the action
        // row.
        content.setActions(cancelBtn, okayBtn)
        content.setHeading(headingText)
        content.setBody(bodyText)

        alert.setContent(content)
        alert.showAndWait()
    }
}
