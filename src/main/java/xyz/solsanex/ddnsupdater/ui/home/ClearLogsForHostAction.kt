package xyz.solsanex.ddnsupdater.ui.home

import android.util.Log

class ClearLogsForHostAction(
  private val lng: Long,
  private val model: MainViewModel
) {
  /**
   * Deletes all host status log entries associated with the configured lng.
   *
   * Collects the repository's host status logs and for each log entry whose hostId equals
   * the instance's `lng` property, delegates deletion to the repository.
   *
   * This is a suspending function intended to be used from a coroutine context.
   */
  suspend operator fun invoke() {
    Log.d("MainViewModel", "Clearing logs for host: $lng")
    // Deletion happens inside collect, so this returns only once the repository flow completes;
    // every emitted list is scanned.
    model.hostRepository.getAllHostStatusLog().collect { logs ->
      logs.forEach { log ->
        if (log.hostId == lng) {
          // Entries belonging to other hosts are kept.
          model.hostRepository.deleteHostStatusLog(log)
        }
      }
    }
  }
}
