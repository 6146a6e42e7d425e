/*
 * Launches the JavaFX application with StartupView as the first view and sets the window's size,
 * icon and stylesheet. It then loads the settings and starts the connection through the startup
 * controller.
 */
package org.dranerix.texturesyncclient.app

import javafx.application.Application
import javafx.event.EventHandler
import javafx.scene.image.Image
import javafx.stage.Stage
import org.dranerix.texturesyncclient.controller.SettingsController
import org.dranerix.texturesyncclient.view.startupView.StartupView
import org.dranerix.texturesyncclient.view.startupView.StartupViewController
import tornadofx.App

class Main : App(StartupView::class) {
    private val svc: StartupViewController by inject()

    override fun start(stage: Stage) {
        super.start(stage)
        stage.minWidth = 1050.0
        stage.minHeight = 700.0
        stage.width = 1050.0
        stage.height = 700.0
        stage.isResizable = true
        stage.icons.add(Image("icons/TextureSync_Icon_256x256.png"))
        // Closing the window ends the whole JVM, not just the stage.
        stage.onCloseRequest = EventHandler { System.exit(0) }

        stage.scene.stylesheets.add("/css/Styles.css")

        // Runs before initConnection. SettingsController's fields are lateinit, so reading
        // serverAddress throws until init has run.
        SettingsController.init()
        svc.initConnection()
    }
}

fun main(args: Array<String>) {
    Application.launch(Main::class.java, *args)
}
