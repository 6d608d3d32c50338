/*
 * Exposes the logging flag from the stored preferences as a flow, emitting once for each
 * Preferences value the source flow produces.
 */
package xyz.solsanex.ddnsupdater.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import xyz.solsanex.ddnsupdater.data.repository.UserPreferencesRepository.Keys

class LoggingEnabledFlow(private val source: Flow<Preferences>): Flow<Boolean?>{
    override suspend fun collect(collector: FlowCollector<Boolean?>) {
        // Emits null while the key has never been written, so collectors choose their own default.
        source.collect { preferences ->
            collector.emit(preferences[Keys.loggingEnabled])
        }
    }
}
