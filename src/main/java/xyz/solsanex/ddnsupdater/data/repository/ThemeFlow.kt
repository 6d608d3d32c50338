package xyz.solsanex.ddnsupdater.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import xyz.solsanex.ddnsupdater.data.model.Theme
import xyz.solsanex.ddnsupdater.data.repository.UserPreferencesRepository.Keys

/**
 * A simple wrapper around the preferences that will return the some specific value and allow easy
 * collection.
 *
 *@param source The Flow containing the underlying Preferences.
 */
class ThemeFlow(private val source: Flow<Preferences>) : Flow<Theme> {
    /**
     * Collect the actual preference that we care about.
     *
     * @param collector a FlowCollector that will receive signals.
     */
    override suspend fun collect(collector: FlowCollector<Theme>) {
        // Every upstream snapshot produces an emission, even when only other keys changed, so the
        // same Theme can repeat. Matching is case-sensitive: "dark_yes" falls to FOLLOW_SYSTEM.
        source.collect { preferences ->
            val themeEnum = preferences[Keys.theme]
            // Unknown or missing values fall back to following the system theme
            val theme = when (themeEnum) {
                "DARK_YES" -> Theme.DARK_YES
                "DARK_NO" -> Theme.DARK_NO
                else ->  Theme.FOLLOW_SYSTEM
            }
            collector.emit(theme)
        }
    }
}
