package xyz.solsanex.ddnsupdater.ui.home

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import xyz.solsanex.ddnsupdater.data.model.HostSettings

class HostLauncher(
  private val hosts: List<HostSettings>,
  private val model: MainViewModel
) {
  /**
   * Launches a coroutine for each provided host to obtain the current IP address.
   *
   * Iterates over the `hosts` list and starts a new coroutine on the given [scope] for each
   * [HostSettings]. Each coroutine calls `model.getCurrentIp(host)` to update/get the device's
   * current IP for that host. Note that it does not wait for those coroutines to complete.
   *
   * @param scope The [CoroutineScope] used to launch the per-host coroutines.
   */
  suspend fun launchAll(scope: CoroutineScope) {
    // An empty host list launches nothing and returns at once.
    for (hostSettings in hosts) {
      // Lookups run concurrently; unless the scope has a SupervisorJob, one failing lookup cancels
      // the rest.
      scope.launch {
        model.getCurrentIp(hostSettings)
      }
    }
  }
}
