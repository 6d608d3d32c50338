package xyz.solsanex.ddnsupdater.ui.home

import kotlinx.coroutines.flow.first

class InterfaceIpv4Lookup(
  private val model: MainViewModel
) {
  /**
   * Retrieve the IPv4 address associated with the configured network interface.
   *
   * If `getIpForInterface` returns null, this function returns the string "null".
   *
   * @return The IPv4 address as a String, or the literal string "null" when unavailable.
   */
  suspend operator fun invoke(): String {
    // Only the current preference is read; first() throws if the flow completes without emitting.
    val interfaceName = model.userPreferencesRepository.interfaceName.first()
    // toString on a null result gives the text "null".
    return model.updateService.getIpForInterface(interfaceName).toString()
  }
}
