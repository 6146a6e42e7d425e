/*
 * Checks SettingsController.init against an emptied home directory: repeated init must leave no
 * address set, and a later init must keep an address that has been set.
 */
package org.dranerix.texturesyncclient.controller

import java.io.File
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test

class SettingsControllerTest {
    @Test
    fun firstInitWritesTheBlankAddressAndASetAddressStays() {
        // user.home points into target/, see the pom
        File(System.getProperty("user.home")).deleteRecursively()
        SettingsController.init()
        SettingsController.init()
        assertFalse(SettingsController.serverAddressIsSet())

        SettingsController.serverAddress = "localhost"
        SettingsController.init()
        assertEquals("localhost", SettingsController.serverAddress)
    }
}
