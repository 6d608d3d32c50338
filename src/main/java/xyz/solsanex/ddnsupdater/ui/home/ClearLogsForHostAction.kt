package xyz.solsanex.ddnsupdater.ui.home

import android.util.Log
import kotlinx.coroutines.flow.first

class ClearLogsForHostAction(
  private val hostId: Long,
  private val model: MainViewModel
) {
  /**
   * Deletes all host status log entries associated with the configured hostId.
   *
   * Reads the repository's current host status logs once and for each log entry whose hostId equals
   * the instance's `hostId` property, delegates deletion to the repository.
   *
   * This is a suspending function intended to be used from a coroutine context.
   */
  suspend operator fun invoke() {
    Log.d("MainViewModel", "Clearing logs for host: $hostId")
    // Only the list current at the call is scanned, so this returns once its entries are deleted;
    // rows logged later are kept.
    model.hostRepository.getAllHostStatusLog().first().let { logs ->
      logs.forEach { log ->
        if (log.hostId == hostId) {
          // Entries belonging to other hosts are kept.
          model.hostRepository.deleteHostStatusLog(log)
        }
      }
    }
  }
}
