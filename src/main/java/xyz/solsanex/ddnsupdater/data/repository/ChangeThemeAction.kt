/*
 * Records a new theme choice in the given mutable preferences, keyed by the theme's enum name.
 */
package xyz.solsanex.ddnsupdater.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import xyz.solsanex.ddnsupdater.data.model.Theme

internal suspend fun changeThemeAction(
    preferences: MutablePreferences,
    newTheme: Theme,
) {
    preferences[UserPreferencesRepository.Keys.theme] = newTheme.name
}
