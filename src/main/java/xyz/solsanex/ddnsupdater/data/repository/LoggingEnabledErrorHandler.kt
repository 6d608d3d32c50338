/*
 * Logs an IOException raised while reading preferences and emits empty preferences in its place,
 * so collection continues.
 */
package xyz.solsanex.ddnsupdater.data.repository

import android.util.Log
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun handleLoggingEnabledError(
    collector: FlowCollector<Preferences>,
    e: Throwable,
) {
    if (e is IOException) {
        Log.e("UserPreferencesRepo", "Error reading preferences.", e)
        collector.emit(emptyPreferences())
    } else {
        // Only I/O failures are absorbed; any other throwable is rethrown unchanged.
        throw e
    }
}
