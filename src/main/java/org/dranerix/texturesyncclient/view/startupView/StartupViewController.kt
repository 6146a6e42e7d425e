/*
 * Drives the startup screen: initConnection either connects at once to the saved address or shows
 * the address input, and btnConnectAction refuses a blank entry. connect hides the input while a
 * background thread resolves the name, builds a Connection and pings it. Only after a successful
 * ping is the address saved and the connection handed to RootController before the switch to
 * MainView. A failure in the lookup, the socket or the ping puts the input back with the error
 * text.
 */
package org.dranerix.texturesyncclient.view.startupView

import java.net.InetAddress
import org.dranerix.texturesyncclient.controller.RootController
import org.dranerix.texturesyncclient.controller.SettingsController
import org.dranerix.texturesyncclient.controller.net.Connection
import tornadofx.Controller
import tornadofx.fail
import tornadofx.success

class StartupViewController : Controller() {
    private val sv: StartupView by inject()
    private val rootc: RootController by inject()

    /**
     * Connects to the saved server address; without one, asks for it.
     */
    fun initConnection() {
        if (SettingsController.serverAddressIsSet()) {
            sv.tfServerAddress.text = SettingsController.serverAddress
            connect(SettingsController.serverAddress)
        } else {
            showAddressInput("Bitte gib die Adresse des Texturservers ein.")
        }
    }

    fun btnConnectAction() {
        // Trimmed, so an address made only of spaces counts as empty.
        val address = sv.tfServerAddress.text.trim()
        if (address.isEmpty()) showAddressInput("Die Serveradresse darf nicht leer sein.") else connect(address)
    }

    private fun connect(address: String) {
        sv.addressInput.isVisible = false
        sv.lblStatus.text = "Verbinde mit $address ..."
        runAsync {
            // getByName resolves the name here, off the FX thread; an unknown name ends in the
            // fail block.
            val connection = Connection(InetAddress.getByName(address))
            connection.ping()
            connection
        } success {
            // Saved only after a successful ping, so an unreachable address doesn't replace the
            // stored one.
            SettingsController.serverAddress = address
            // Must come before switchStartupToMain, whose first search uses the connection.
            rootc.connection = it
            rootc.switchStartupToMain()
        } fail {
            showAddressInput("Keine Verbindung zu $address möglich: ${it.message}")
        }
    }

    private fun showAddressInput(reason: String) {
        sv.lblStatus.text = reason
        sv.addressInput.isVisible = true
    }
}
