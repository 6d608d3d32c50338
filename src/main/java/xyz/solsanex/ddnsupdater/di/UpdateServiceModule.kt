/*
 * Registers a Kodein module that binds UpdateService as a singleton, built from the HostRepository
 * and UserPreferencesRepository resolved from the same container.
 */
package xyz.solsanex.ddnsupdater.di

import org.kodein.di.DI
import org.kodein.di.bindSingleton
import org.kodein.di.instance

import xyz.solsanex.ddnsupdater.data.repository.HostRepository
import xyz.solsanex.ddnsupdater.data.repository.UserPreferencesRepository
import xyz.solsanex.ddnsupdater.util.UpdateService

object UpdateServiceModule {
  val module =
    DI.Module("UpdateServiceModule", init = {
      bindSingleton<UpdateService> {
        // bindSingleton runs this block once, so every consumer shares one UpdateService and its
        // repositories.
        val hostRepository = instance<HostRepository>()
        val userPreferencesRepository = instance<UserPreferencesRepository>()
        UpdateService(hostRepository, userPreferencesRepository)
      }
    })
}
