/*
 * Saves the selected DNS API value, a Long, under the repository's dnsApi preferences key.
 */
package xyz.solsanex.ddnsupdater.data.repository

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun setDnsApiAction(
    preferences: MutablePreferences,
    newValue: Long,
) {
    preferences[UserPreferencesRepository.Keys.dnsApi] = newValue
}
