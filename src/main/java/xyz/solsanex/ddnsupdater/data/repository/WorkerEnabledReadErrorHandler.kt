/*
 * Logs an IOException from a preferences read and emits an empty Preferences in its place, while
 * other throwables are rethrown to the caller.
 */
package xyz.solsanex.ddnsupdater.data.repository

import android.util.Log

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences

import java.io.IOException

import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<Preferences>.handleWorkerEnabledReadError(
    e: Throwable,
) {
    if (e is IOException) {
        Log.e("UserPreferencesRepo", "Error reading preferences.", e)
        emit(emptyPreferences())
    } else {
        throw e
    }
}
