/*
 * Recovers from failed preferences reads: an IOException is logged and replaced by an empty
 * Preferences, while any other error propagates.
 */
package xyz.solsanex.ddnsupdater.data.repository

import android.util.Log

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences

import java.io.IOException

import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<Preferences>.handleThemeReadError(
    e: Throwable,
) {
    if (e is IOException) {
        Log.e("UserPreferencesRepo", "Error reading preferences.", e)
        emit(emptyPreferences())
    } else {
        // Non-IO failures are rethrown so the collector still sees them.
        throw e
    }
}
