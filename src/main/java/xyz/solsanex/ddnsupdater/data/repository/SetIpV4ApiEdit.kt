package xyz.solsanex.ddnsupdater.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import xyz.solsanex.ddnsupdater.data.repository.UserPreferencesRepository.Keys

/**
 * A transform applies preference modifications to an existing set of [MutablePreferences].
 * This transform sets a new IPv4 API ID to the preferences.
 *
 * @constructor Create Set ip V4 API edit
 */
class SetIpV4ApiEdit(private val newValue: Long) :
    suspend (MutablePreferences) -> Unit {
    /**
     * Operator invoke performs the change on the existing [MutablePreferences].
     *
     * @param preferences The existing [MutablePreferences] object supplied by the underlying DataStore.
     */
    override suspend operator fun invoke(preferences: MutablePreferences) {
        // Any Long, including zero or a negative ID, is written unchanged. This edit does no range
        // check and overwrites the earlier ID.
        preferences[Keys.ipV4Api] = newValue
    }
}
