package xyz.solsanex.ddnsupdater.ui.home

class ApiIpv4Lookup(
  private val model: MainViewModel,
  private val currentIpv4ApiId: Long
) {
  /**
   * Retrieves the current IPv4 address reported by the configured external IP API.
   *
   * This suspend function delegates to the model's update service, passing the stored
   * API identifier to fetch the current device IPv4 address.
   *
   * @return The current IPv4 address as returned by the update service.
   */
  suspend operator fun invoke(): String {
    // The API id fixed at construction is passed unchanged, and the result is returned without
    // checks.
    return model.updateService.getCurrentDeviceIp(currentIpv4ApiId)
  }
}
