package xyz.solsanex.ddnsupdater.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import xyz.solsanex.ddnsupdater.data.repository.UserPreferencesRepository.Keys

/**
 * A transform applies preference modifications to an existing set of [MutablePreferences].
 * This transform sets a new IPv6 API ID to the preferences.
 *
 * @constructor Create Set ip V6 API edit
 */
class SetIpV6ApiEdit(private val newValue: Long) :
    suspend (MutablePreferences) -> Unit {
    /**
     * Operator invoke performs the change on the existing [MutablePreferences].
     *
     * @param preferences The existing [MutablePreferences] object supplied by the underlying DataStore.
     */
    override suspend operator fun invoke(preferences: MutablePreferences) {
        // Stored exactly as passed, whatever its sign or size. The previous IPv6 API ID under this
        // key is replaced, not merged.
        preferences[Keys.ipV6Api] = newValue
    }
}
