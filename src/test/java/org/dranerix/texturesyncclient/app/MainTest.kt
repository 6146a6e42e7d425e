/*
 * Drives the whole client on the FX thread through fx. It runs against one TextureServer on the
 * default port and one extra Connection that the tests use to seed and check the server directly.
 * Each test instance has its own random tag, and every seeded or imported texture carries it, so a
 * search by that tag sees only that test's textures, although all tests share the server and the
 * running app. Effects that happen in the background are awaited by polling with waitFor.
 */
package org.dranerix.texturesyncclient.app

import com.jfoenix.controls.JFXButton
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.util.GregorianCalendar
import java.util.UUID
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import javafx.application.Platform
import javafx.scene.input.MouseButton
import javafx.scene.input.MouseEvent
import javafx.stage.Window
import javax.imageio.ImageIO
import kotlin.concurrent.thread
import org.dranerix.texturesyncclient.controller.RootController
import org.dranerix.texturesyncclient.controller.SettingsController
import org.dranerix.texturesyncclient.controller.net.Connection
import org.dranerix.texturesyncclient.model.GUIModel
import org.dranerix.texturesyncclient.model.GUIModelController
import org.dranerix.texturesyncclient.model.Sha256
import org.dranerix.texturesyncclient.model.Texture
import org.dranerix.texturesyncclient.model.TextureFormat
import org.dranerix.texturesyncclient.view.importView.ImportView
import org.dranerix.texturesyncclient.view.mainView.MainView
import org.dranerix.texturesyncclient.view.startupView.StartupView
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assertions.fail
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import stubs.TextureServer
import tornadofx.FX
import tornadofx.find

/**
 * Starts the program as a user does, with a saved server address, against the stand-in server.
 */
class MainTest {
    companion object {
        /**
         * Opens its socket only on its first request, so it can be created before the server
         * listens.
         */
        private val server = Connection(InetAddress.getLoopbackAddress())
        private lateinit var mv: MainView

        @JvmStatic
        @BeforeAll
        fun start() {
            // Started before the app, so the saved address answers the startup connect.
            TextureServer(Connection.DEFAULT_PORT)
            // The address is set after init, so startup finds a saved address and skips the
            // address input.
            SettingsController.init()
            SettingsController.serverAddress = "localhost"
            // A daemon thread, so the running app doesn't keep the JVM from exiting after the
            // tests.
            thread(isDaemon = true) { main(arrayOf()) }
            waitFor {
                // An exception, such as while the stage has no scene yet, counts as not ready.
                try { fx { FX.primaryStage.scene.root === find<MainView>().root } } catch (e: Exception) { false }
            }
            mv = fx { find<MainView>() }
        }

        /**
         * Runs block on the FX thread and waits up to 10 seconds. An exception in block comes back
         * wrapped in ExecutionException, and a longer wait throws TimeoutException.
         */
        fun <T> fx(block: () -> T): T {
            val task = FutureTask(block)
            Platform.runLater(task)
            return task.get(10, TimeUnit.SECONDS)
        }

        /**
         * Checks up to 100 times with 100 ms in between, so about 10 seconds plus the time of the
         * checks, and then fails the test.
         */
        fun waitFor(condition: () -> Boolean) {
            repeat(100) {
                if (condition()) return
                Thread.sleep(100)
            }
            fail<Unit>("timed out")
        }
    }

    /**
     * New for each test, since JUnit creates one test instance per test method by default.
     */
    private val tag = UUID.randomUUID().toString()

    /**
     * A black RGB image of the given size, encoded as PNG.
     */
    private fun png(width: Int, height: Int): ByteArray {
        val bytes = ByteArrayOutputStream()
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", bytes)
        return bytes.toByteArray()
    }

    /**
     * Uploads through the test's own connection, not through the app, with tag as the first tag.
     */
    private fun seed(name: String, vararg tags: String): Texture {
        val image = png(4, 4)
        val texture = Texture(UUID.randomUUID(), name, arrayOf(tag, *tags), TextureFormat.PNG, Pair(4, 4),
            GregorianCalendar(2026, 0, 31), Sha256(image))
        server.replaceTexture(null, texture, image)
        return texture
    }

    /**
     * Setting the chips makes MainView search; the helper then waits until the tile names equal
     * names in that order and returns the tiles.
     */
    private fun showTiles(vararg names: String, tags: List<String> = listOf(tag)): List<GUIModel> {
        fx { mv.cvSearch.chips.setAll(tags) }
        // Compares whole lists, so one extra or missing tile keeps it waiting until the timeout.
        waitFor { fx { mv.flowPane.children.map { (it as GUIModel).data.name } == names.toList() } }
        return fx { mv.flowPane.children.map { it as GUIModel } }
    }

    /**
     * A synthesized single click of the primary button at the tile's origin, fired straight at the
     * tile.
     */
    private fun click(tile: GUIModel) = fx {
        tile.fireEvent(MouseEvent(MouseEvent.MOUSE_CLICKED, 0.0, 0.0, 0.0, 0.0, MouseButton.PRIMARY, 1,
            false, false, false, false, true, false, false, true, false, false, null))
    }

    @Test
    fun startWithSavedAddressShowsMainView() {
        assertTrue(fx { mv.root.scene.window.isShowing })
    }

    @Test
    fun emptyAddressIsRefused() = fx {
        val sv = find<StartupView>()
        sv.tfServerAddress.text = " "
        sv.btnConnect.fire()
        assertEquals("Die Serveradresse darf nicht leer sein.", sv.lblStatus.text)
        assertTrue(sv.addressInput.isVisible)
    }

    @Test
    fun searchShowsTheMatchingTiles() {
        seed("Tomate", "Red", "Food")
        seed("Himmel", "Blue")
        // The lowercase "red" must still match "Red", and "Himmel" lacks that tag; tiles are
        // expected in seeding order.
        showTiles("Tomate", tags = listOf(tag, "red"))
        showTiles("Tomate", "Himmel")
    }

    @Test
    fun clickOnTileFillsDetail() {
        seed("Wand", "Stein")
        click(showTiles("Wand").single())
        fx {
            assertTrue(mv.detail.isVisible)
            assertEquals("Name: Wand", mv.lblName.text)
            // Tags are joined in stored order, and seed puts the test's tag first.
            assertEquals("Tags: $tag, Stein", mv.lblTags.text)
            assertEquals("Auflösung: 4 x 4", mv.lblResolution.text)
            // GregorianCalendar counts months from 0 while %tm prints them from 01, so the month
            // argument 0 shows as 01.
            assertEquals("Hinzugefügt am: 31.01.2026", mv.lblAddedOn.text)
        }
    }

    @Test
    fun importViewUploadsTheImage(@TempDir dir: File) {
        val file = File(dir, "boden.png")
        file.writeBytes(png(3, 2))
        fx {
            // Everything up to the import runs in one FX task, so the switch back to MainView must
            // happen synchronously when btnImport fires, while the upload is awaited afterwards.
            mv.btnImport.fire()
            val iv = find<ImportView>()
            assertTrue(FX.primaryStage.scene.root === iv.root)
            iv.tfFilePath.text = file.path
            iv.tfName.text = "Boden"
            // Path and name are set, but the button stays hidden while there are no tags.
            assertFalse(iv.btnImport.isVisible)
            iv.cvTags.chips.add(tag)
            assertTrue(iv.btnImport.isVisible)
            iv.tfName.text = ""
            assertFalse(iv.btnImport.isVisible)
            iv.tfName.text = "Boden"
            iv.btnImport.fire()
            assertTrue(FX.primaryStage.scene.root === mv.root)
        }
        // Waits because the upload runs on a background thread after the switch.
        waitFor { server.query(arrayOf(tag)).isNotEmpty() }
        val texture = server.query(arrayOf(tag)).single()
        assertEquals("Boden", texture.name)
        assertEquals(Pair(3, 2), texture.resolution)
        // The server must hold exactly the file's bytes, not a re-encoded image.
        assertArrayEquals(file.readBytes(), server.getTextureFile(texture.textureHash))
    }

    @Test
    fun exportWritesTheFile(@TempDir dir: File) {
        val texture = seed("Holz")
        // Calls saveTexture directly, which skips exportTexture's directory dialog.
        fx { find<RootController>().saveTexture(texture, dir) }
        // The name plus the lowercased format: Holz and PNG give Holz.png.
        val file = File(dir, "Holz.png")
        // Waits for the full content, not just for the file to exist, since the write runs in the
        // background.
        waitFor { file.exists() && file.readBytes().contentEquals(server.getTextureFile(texture.textureHash)) }
    }

    private fun answerDelete(button: String) {
        // Not awaited through fx, because the question stays open until it is answered; the
        // polling fx calls below need the FX thread to keep running tasks in the meantime.
        Platform.runLater { find<GUIModelController>().delete() }
        waitFor {
            fx {
                // Looks through every open window, not only the main stage, for JFX buttons.
                val buttons = Window.getWindows().flatMap { it.scene.root.lookupAll(".jfx-button") }
                val answer = buttons.filterIsInstance<JFXButton>().firstOrNull { it.text == button }
                answer?.fire()
                // True only once the button has been found and fired.
                answer != null
            }
        }
    }

    @Test
    fun deleteAsksAndCancelKeepsTheTexture() {
        seed("Alt")
        val tile = showTiles("Alt").single()
        // Selects the tile first, because deleteTexture asks nothing while no texture is selected.
        click(tile)
        answerDelete("Abbrechen")
        // Cancel must leave the texture on the server.
        assertEquals(1, server.query(arrayOf(tag)).size)
        answerDelete("Löschen")
        // Removing the tile and hiding the detail happen only after the server confirms, so both
        // are awaited.
        waitFor { fx { tile !in mv.flowPane.children && !mv.detail.isVisible } }
        assertEquals(0, server.query(arrayOf(tag)).size)
    }
}
