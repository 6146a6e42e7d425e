/*
 * Keeps the client's settings, currently only the server address, in an XML properties file under
 * the user's home directory. init must run once before serverAddress is read, because it fills the
 * lateinit fields. After that, every assignment to serverAddress rewrites the file.
 */
package org.dranerix.texturesyncclient.controller

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Properties

class SettingsController {
    companion object {
        private val userHome = System.getProperty("user.home")
        private val osName = System.getProperty("os.name")
        // a single blank marks a server address that has not been configured yet
        private const val defaultAddressValue = " "
        private lateinit var serverAddressValue: String
        var serverAddress: String
            get() = serverAddressValue
            set(value) {
                serverAddressValue = value
                saveSettings()
            }
        private lateinit var props: Properties
        private lateinit var settingsFile : File
        private lateinit var dirPath: String

        fun init() {
            props = Properties()
            // For example, Windows gives <home>/Documents/TextureSync/config.xml, and any other OS
            // gives <home>/.config/TextureSync/config.xml.
            dirPath = if(osName.contains("Windows")) "$userHome/Documents/TextureSync" else "$userHome/.config/TextureSync"
            settingsFile = File("$dirPath/config.xml")
            if (!settingsFile.exists()) {
                println("settings not found! Will create new one")
                // mkdirs also creates missing parents, such as .config on a new machine.
                File(dirPath).mkdirs()
                settingsFile.createNewFile()
                serverAddressValue = defaultAddressValue
                saveSettings()
            } else {
                println("settings found")
                loadSettings()
            }
        }

        /**
         * Returns false while the address still holds the single-blank default that init writes
         * into a new file.
         */
        fun serverAddressIsSet(): Boolean {
            return serverAddress != defaultAddressValue
        }

        private fun loadSettings() {
            FileInputStream(settingsFile).use { props.loadFromXML(it) }
            serverAddressValue = props.getProperty("serverAddress")
        }

        private fun saveSettings() {
            props.setProperty("serverAddress", serverAddressValue)
            // Opening the output stream truncates the file, so the stored XML holds exactly the
            // entries in props.
            FileOutputStream(settingsFile).use { props.storeToXML(it, "TextureSync settings") }
            println("settings saved")
        }
    }
}
