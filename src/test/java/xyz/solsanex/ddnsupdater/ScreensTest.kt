/*
 * Drives MainActivity's Compose screens as a user would and checks both what is shown and what the
 * repositories stored. Tests seed hosts straight through HostRepository and then wait with waitFor
 * until the list shows them, since the screen reads the database asynchronously. The view model's
 * saves run on the main looper, so stored idles it while reading DataStore, and @After waits
 * before closing the database. Tests that change a setting put it back at the end, as later tests
 * read the same stored preferences.
 */
package xyz.solsanex.ddnsupdater

import android.graphics.Color
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import xyz.solsanex.ddnsupdater.data.model.HostSettings
import xyz.solsanex.ddnsupdater.data.model.HostStatusLog
import xyz.solsanex.ddnsupdater.data.model.Theme
import xyz.solsanex.ddnsupdater.data.repository.HostDatabase
import xyz.solsanex.ddnsupdater.data.repository.HostRepository
import xyz.solsanex.ddnsupdater.data.repository.UserPreferencesRepository

/**
 * The Home, Add/Update Host, Tools and Settings screens as a user works them, through MainActivity.
 */
@RunWith(AndroidJUnit4::class)
class ScreensTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The application's DI, so repo and prefs are the same instances the activity's view model
     * uses.
     */
    private val di = ApplicationProvider.getApplicationContext<DdnsApp>().di
    private val repo = di.direct.instance<HostRepository>()
    private val prefs = di.direct.instance<UserPreferencesRepository>()

    @After
    fun closeDatabase() {
        // The view model's host lookups outlive the screen: let them land before the database closes.
        repeat(3) { rule.waitForIdle(); Thread.sleep(100) }
        di.direct.instance<HostDatabase>().close()
    }

    /**
     * single() assumes the database starts empty; the returned host carries its assigned id.
     */
    private fun seed(host: HostSettings): HostSettings = runBlocking {
        repo.addHost(host)
        repo.getAllHosts().first().single()
    }

    /**
     * Waits for a saved setting. Unlike a look at the screen, reading DataStore doesn't idle the main
     * looper, where the view model's save runs, so this idles it on each try.
     */
    private fun stored(condition: suspend () -> Boolean) = rule.waitUntil(10_000) {
        rule.waitForIdle()
        runBlocking { condition() }
    }

    /**
     * Matches by substring, so the text may sit inside a longer label; shown = false waits for it
     * to disappear.
     */
    private fun waitFor(text: String, shown: Boolean = true) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() == shown
    }

    @Test
    fun addsAHostThroughTheFabMenu() {
        // Tapping the button opens a menu with both entries; tapping by the same description again
        // opens the Add Host screen.
        rule.onNodeWithContentDescription("Add new host").performClick()
        rule.onNodeWithText("Update all hosts").assertIsDisplayed()
        rule.onNodeWithText("Add new host").assertIsDisplayed()
        rule.onNodeWithContentDescription("Add new host").performClick()
        rule.onNodeWithText("Add Host").assertIsDisplayed()

        rule.onNodeWithText("Custom").performClick()
        rule.onNodeWithText("Duck DNS").performClick()
        // Submitting with the domain empty must keep the form open, flag the field and show a
        // toast.
        rule.onNodeWithText("Add host").performScrollTo().performClick()
        rule.onNodeWithText("Domain is required").assertExists()
        assertEquals("Please enter all necessary fields", ShadowToast.getTextOfLatestToast())
        rule.onNodeWithText("Add Host").assertIsDisplayed()

        rule.onNodeWithText("Domain").performTextInput("home")
        rule.onNodeWithText("Token").performTextInput("duck-token-0001")
        rule.onNodeWithText("Add host").performScrollTo().performClick()
        // The saved domain gains the provider's suffix after the entered name, as the check below
        // shows.
        waitFor("home.duckdns.org")
        rule.onNodeWithText("Dynamic DNS Updater").assertIsDisplayed()
        val stored = runBlocking { repo.getAllHosts().first() }.single()
        assertEquals(listOf("DUCKDNS", "home.duckdns.org", "duck-token-0001"), listOf(stored.name, stored.domain, stored.secret))
    }

    @Test
    fun editChangesOnlyTheEditedField() {
        // Every field is set, so the final equality shows the form wrote back exactly what it
        // read, apart from the domain.
        val host = seed(HostSettings(0, "CLOUDFLARE", "home.example.com", "cf-token-0001", 0, username = "", url = "",
            useIpv6 = false, zoneId = "023e105f4ecef8ad9ca31a8372d0c353", proxied = false, ttl = 300))
        waitFor("home.example.com")
        rule.onNodeWithContentDescription("More Options").performClick()
        rule.onNodeWithText("Edit").performClick()

        waitFor("Update Host")
        // The form must show the saved values, with ttl 300 displayed as 5 min.
        listOf("Cloudflare", "cf-token-0001", "023e105f4ecef8ad9ca31a8372d0c353", "5 min").forEach {
            rule.onNodeWithText(it).assertExists()
        }
        rule.onNodeWithText("home.example.com").performTextReplacement("www.example.com")
        // Scrolls first so the click lands on a displayed button.
        rule.onNodeWithText("Update host").performScrollTo().performClick()

        waitFor("www.example.com")
        rule.onNodeWithText("Dynamic DNS Updater").assertIsDisplayed()
        assertEquals(host.copy(domain = "www.example.com"), runBlocking { repo.getHostById(host.id).first() })
    }

    @Test
    fun refreshButtonUpdatesTheHostAndInfoShowsTheReply() {
        seed(HostSettings(0, "NSUPDATE", "home.nsupdate.info", "nsupdate-secret", 0, useIpv6 = false))
        waitFor("home.nsupdate.info")
        rule.onNodeWithContentDescription("Update IP").performClick()
        // Either reply counts, since an update that repeats the same address may come back as no
        // change.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("OK") or hasText("No change")).fetchSemanticsNodes().isNotEmpty() }

        rule.onNodeWithContentDescription("Show info").performClick()
        val dialog = rule.onNode(isDialog())
        dialog.assert(hasAnyDescendant(hasText("Last response")))
        dialog.assert(hasAnyDescendant(hasText("127.0.0.1", substring = true)))
    }

    @Test
    fun deleteRemovesTheHost() {
        seed(HostSettings(0, "DUCKDNS", "home.duckdns.org", "duck-token-0001", 0, useIpv6 = false))
        waitFor("home.duckdns.org")
        rule.onNodeWithContentDescription("More Options").performClick()
        rule.onNodeWithText("Delete").performClick()

        // Waits for the row to leave the list before checking that the database is empty.
        waitFor("home.duckdns.org", shown = false)
        assertTrue(runBlocking { repo.getAllHosts().first() }.isEmpty())
    }

    @Test
    fun toolsShowAndClearAHostsLog() {
        val host = seed(HostSettings(0, "DUCKDNS", "home.duckdns.org", "duck-token-0001", 0, useIpv6 = false))
        runBlocking {
            // Logging is switched on so the Tools screen lists entries instead of the disabled
            // message checked at the end.
            prefs.toggleLogging(true)
            repo.addHostStatusLog(HostStatusLog(0, host.id, "first reply", "2024-01-01 10:00"))
            repo.addHostStatusLog(HostStatusLog(0, host.id, "second reply", "2024-01-01 11:00"))
        }
        rule.onNodeWithText("Tools").performClick()
        waitFor("second reply")
        // Both of the host's entries must appear; their order is not checked here.
        waitFor("first reply")

        rule.onNodeWithText("Clear logs").performScrollTo().performClick()
        rule.onNodeWithText("Clear logs?").assertIsDisplayed()
        // Clearing goes through a confirmation dialog; the rows are then checked gone both on
        // screen and in the database.
        rule.onNodeWithText("Clear").performClick()
        waitFor("reply", shown = false)
        assertTrue(runBlocking { repo.getHostStatusLogByHostId(host.id).first() }.isEmpty())

        runBlocking { prefs.toggleLogging(false) }
        waitFor("Logging is disabled")
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun darkThemeIsStoredAndApplied() {
        // Samples one pixel near the right edge at mid-height and divides its RGB sum by 765, the
        // maximum, giving 0 to 1: white is 1.0, black 0.0.
        fun brightness() = rule.onRoot().captureToImage().asAndroidBitmap().run { getPixel(width - 2, height / 2) }
            .let { (Color.red(it) + Color.green(it) + Color.blue(it)) / 765.0 }

        rule.onNodeWithText("Settings").performClick()
        waitFor("Follow System")
        // Starts light: the sampled pixel must be brighter than mid-grey.
        assertTrue(brightness() > 0.5)
        // The radio buttons in order: Light, Dark, Follow System.
        val dark = rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.RadioButton))[1]
        dark.performClick()
        // Waits for the save before checking selection and colour, which follow the stored theme.
        stored { prefs.theme.first() == Theme.DARK_YES }
        dark.assertIsSelected()
        assertTrue(brightness() < 0.5)
        // Puts the theme back, as the preference persists for later tests.
        runBlocking { prefs.changeTheme(Theme.FOLLOW_SYSTEM) }
    }

    @Test
    fun aboutDialogShowsDescriptionAndVersion() {
        rule.onNodeWithText("Settings").performClick()
        rule.onNodeWithContentDescription("Info").performScrollTo().performClick()

        val dialog = rule.onNode(isDialog())
        // Compared with the string resource, so the check holds whatever the description says.
        dialog.assert(hasAnyDescendant(hasText(rule.activity.getString(R.string.app_description))))
        dialog.assert(hasAnyDescendant(hasText("Version")))
        // hasText matches the whole text by default, so a node reading exactly 1.0 is expected.
        dialog.assert(hasAnyDescendant(hasText("1.0")))
        rule.onNodeWithText("Close").performClick()
        // Close must dismiss the dialog, leaving no dialog node.
        rule.onNode(isDialog()).assertDoesNotExist()
    }

    @Test
    fun batteryDialogShowsUntilDoNotShowAgain() {
        rule.onNodeWithText("Settings").performClick()
        // The switches in order: dynamic colours, logging, background updates.
        val worker = rule.onAllNodes(isToggleable())[2]
        fun state() = worker.fetchSemanticsNode().config[SemanticsProperties.ToggleableState]
        // Brings the switch to off first and then turns it on, so each call makes a real off-to-on
        // change that can open the battery dialog.
        fun switchOn() {
            if (state() == ToggleableState.On) worker.performScrollTo().performClick()
            rule.waitForIdle()
            rule.waitUntil(10_000) { state() == ToggleableState.Off }
            worker.performScrollTo().performClick()
            rule.waitForIdle()
        }
        switchOn()
        rule.onNodeWithText("Battery Optimization").assertIsDisplayed()
        rule.onNodeWithText("Go to Settings").assertIsDisplayed()
        // Ticks the checkbox beside its label and then cancels; the preference must still be
        // saved.
        rule.onNode(isToggleable() and hasAnySibling(hasText("Do not show again"))).performClick()
        rule.onNodeWithText("Cancel").performClick()
        stored { prefs.ignoreBatteryOptimizationDialog.first() }

        switchOn()
        // With the preference set, switching on again opens no dialog.
        rule.onNodeWithText("Battery Optimization").assertDoesNotExist()
        // The switch's save runs on the main looper: let it land before blocking that thread.
        rule.waitUntil(10_000) { state() == ToggleableState.On }
        // Resets the flag for later tests.
        runBlocking { prefs.toggleIgnoreBatteryOptimizationDialog(false) }
    }
}
