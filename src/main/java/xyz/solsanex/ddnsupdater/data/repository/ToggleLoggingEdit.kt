/*
 * Writes the given Boolean under Keys.loggingEnabled in this mutable preferences object.
 */
package xyz.solsanex.ddnsupdater.data.repository

import androidx.datastore.preferences.core.MutablePreferences

private fun MutablePreferences.setLoggingEnabled(newValue: Boolean) =
    set(UserPreferencesRepository.Keys.loggingEnabled, newValue)
