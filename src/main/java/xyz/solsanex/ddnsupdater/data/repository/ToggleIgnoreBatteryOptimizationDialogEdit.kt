/*
 * Stores the given Boolean under Keys.showBatteryOptimizationDialog, replacing any earlier value
 * held in these mutable preferences.
 */
package xyz.solsanex.ddnsupdater.data.repository

import androidx.datastore.preferences.core.MutablePreferences

private fun MutablePreferences.setShowBatteryOptimizationDialog(newValue: Boolean) =
    this.set(UserPreferencesRepository.Keys.showBatteryOptimizationDialog, newValue)
