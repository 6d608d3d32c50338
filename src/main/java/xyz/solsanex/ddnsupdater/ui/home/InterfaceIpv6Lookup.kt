package xyz.solsanex.ddnsupdater.ui.home

import kotlinx.coroutines.flow.first

class InterfaceIpv6Lookup(
    private val model: MainViewModel
) {
  /**
   * Returns the IPv6 address for the configured network interface, if available.
   *
   * This function fetches the stored interface name from user preferences and asks the update
   * service for that interface's IPv6 address.
   *
   * @return The IPv6 address as a string, or the literal string "null" if no IPv6 address is
   * available.
   */
  suspend operator fun invoke(): String {
    // Only the current stored name is read; first() throws if the flow completes without emitting.
    val interfaceName = model.userPreferencesRepository.interfaceName.first()
    // A missing address becomes the text "null".
    return model.updateService.getIpV6ForInterface(interfaceName).toString()
  }
}
