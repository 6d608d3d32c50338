/*
 * Registers a Kodein module that builds MainViewModel from both repositories, the UpdateService
 * and a NetworkConnectivityObserver, all resolved from the container.
 */
package xyz.solsanex.ddnsupdater.di

import org.kodein.di.DI
import org.kodein.di.bindProvider
import org.kodein.di.instance

import xyz.solsanex.ddnsupdater.data.repository.HostRepository
import xyz.solsanex.ddnsupdater.data.repository.UserPreferencesRepository
import xyz.solsanex.ddnsupdater.ui.home.MainViewModel
import xyz.solsanex.ddnsupdater.util.NetworkConnectivityObserver
import xyz.solsanex.ddnsupdater.util.UpdateService

object ViewModelModule {
  val module =
    DI.Module("ViewModelModule", init = {
      bindProvider<MainViewModel> {
        val hostRepository = instance<HostRepository>()
        val userPreferencesRepository = instance<UserPreferencesRepository>()
        val updateService = instance<UpdateService>()
        val networkConnectivityObserver = instance<NetworkConnectivityObserver>()
        MainViewModel(
          hostRepository,
          userPreferencesRepository,
          updateService,
          networkConnectivityObserver
        )
      }
    })
}
