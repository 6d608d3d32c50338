package xyz.solsanex.ddnsupdater.ui.home

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilteredBooleanFlow(
  private val source: Flow<Boolean>
) : Flow<Boolean> {

  /**
   * Collects boolean values emitted by the source flow and forwards only `true` values to the given collector.
   *
   * `false` values emitted by the source are ignored. This is a suspending operation intended
   * to collect from the upstream `source` flow.
   *
   * @param collector The `FlowCollector` that will receive the filtered (i.e., `true`) boolean values.
   */
  override suspend fun collect(
    collector: FlowCollector<Boolean>
  ) {
    // Each collect re-collects the source in the caller's context; a source that emits only false
    // yields nothing downstream.
    source.collect { value ->
      if (value) {
        // Always true here.
        collector.emit(value)
      }
    }
  }

}
