package xyz.solsanex.ddnsupdater.ui.home

class ApiIpv6Lookup(
  private val model: MainViewModel,
  private val currentIpv6ApiId: Long
) {
  /**
   * Retrieves the current IPv6 address reported by the configured external IP API.
   *
   * This suspend function delegates to the model's update service, passing the stored
   * API identifier to fetch the current device IPv6 address.
   *
   * @return The current IPv6 address as returned by the update service.
   */
  suspend operator fun invoke(): String {
    // The API id fixed at construction is passed unchanged, and the result is returned without
    // checks.
    return model.updateService.getCurrentDeviceIpv6(currentIpv6ApiId)
  }
}
