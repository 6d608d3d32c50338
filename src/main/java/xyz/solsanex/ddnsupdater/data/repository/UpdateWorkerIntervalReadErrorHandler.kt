/*
 * Handles a failed preferences read by logging an IOException and emitting an empty Preferences,
 * so every key then reads as absent.
 */
package xyz.solsanex.ddnsupdater.data.repository

import android.util.Log

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences

import java.io.IOException

import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<Preferences>.handleUpdateWorkerIntervalReadError(
    e: Throwable,
) {
    if (e is IOException) {
        Log.e("UserPreferencesRepo", "Error reading preferences.", e)
        emit(emptyPreferences())
    } else {
        // Any other throwable is rethrown unchanged.
        throw e
    }
}
