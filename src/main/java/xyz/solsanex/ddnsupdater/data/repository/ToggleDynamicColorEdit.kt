/*
 * Writes the given Boolean under Keys.dynamicColor in this mutable preferences object.
 */
package xyz.solsanex.ddnsupdater.data.repository

import androidx.datastore.preferences.core.MutablePreferences

private fun MutablePreferences.setDynamicColor(newValue: Boolean) =
    set(UserPreferencesRepository.Keys.dynamicColor, newValue)
