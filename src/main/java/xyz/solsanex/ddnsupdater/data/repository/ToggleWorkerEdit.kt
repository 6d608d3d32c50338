/*
 * Writes the given Boolean under Keys.workerEnabled in this mutable preferences object.
 */
package xyz.solsanex.ddnsupdater.data.repository

import androidx.datastore.preferences.core.MutablePreferences

private fun MutablePreferences.setWorkerEnabled(newValue: Boolean) =
    set(UserPreferencesRepository.Keys.workerEnabled, newValue)
