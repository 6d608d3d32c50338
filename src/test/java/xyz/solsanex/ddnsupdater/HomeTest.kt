/*
 * Starts MainActivity under Robolectric and checks the first screen: the app title, the three
 * navigation labels, the add button, and the IPv4 line once detection returns.
 */
package xyz.solsanex.ddnsupdater

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class HomeTest {
    /**
     * Launches MainActivity for each test and provides the Compose finders.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun opensOnHomeWithTheDeviceAddress() {
        rule.onNodeWithText("Dynamic DNS Updater").assertIsDisplayed()
        // Each label must actually be displayed, not just present in the tree.
        listOf("Home", "Tools", "Settings").forEach { rule.onNodeWithText(it).assertIsDisplayed() }
        rule.onNodeWithContentDescription("Add new host").assertIsDisplayed()
        // A fresh install has no IP API saved; the stub server echoes the caller's address.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Current IPv4: 127.0.0.1").fetchSemanticsNodes().isNotEmpty() }
    }
}
