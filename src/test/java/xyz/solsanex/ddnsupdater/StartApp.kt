/*
 * Launches MainActivity under Robolectric at a fixed screen size, waits for the home screen's
 * "Current IPv4" text, and saves a PNG of the root node. It then walks the semantics tree and
 * prints every text and content description it finds.
 */
package xyz.solsanex.ddnsupdater

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Not a test: the README's start command. Launches MainActivity as the launcher would (Application
 * from the manifest, real DI, database and DataStore), lets it settle, writes target/screen.png and
 * prints the texts on screen.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // runCatching swallows the timeout, so a screenshot and text dump are still produced when
        // that text never appears.
        runCatching { rule.waitUntil(15_000) { rule.onAllNodes(hasText("Current IPv4", substring = true)).fetchSemanticsNodes().isNotEmpty() } }
        // The fixed pause gives background work time to post its results; waitForIdle then lets
        // Compose recompose before the capture.
        Thread.sleep(2_000)
        rule.waitForIdle()
        val file = File("target/screen.png")
        // PNG is lossless, so the quality argument of 100 has no effect. The relative path
        // resolves against the test's working directory.
        file.outputStream().use { rule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
        println("Texts on screen:")
        // The unmerged tree keeps each child's own text, instead of folding it into a merged
        // parent node.
        printTexts(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode())
    }

    private fun printTexts(node: SemanticsNode) {
        // The walk is depth-first, parents before children. Texts are indented and content
        // descriptions are bracketed.
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println("  $it") }
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { println("  [$it]") }
        node.children.forEach { printTexts(it) }
    }
}
