package xyz.solsanex.ddnsupdater.ui.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.delay

/**
 * 当 isLoading 为 true 且尚未取得 IP 时，每秒通过 getCurrentDeviceIp() 查询一次。
 * 取得 IP 后将 isLoading 置为 false 并结束。
 */
suspend fun waitForHostIp(
    mainViewModel: MainViewModel,
    viewState: State<Map<Long, UpdateState>>,
    isLoading: MutableState<Boolean>
) {
    while (true) {
        val hostState = viewState.value[0]
        // The check runs before each query, so a known IP or an already cleared isLoading ends the
        // loop without another request.
        if (hostState?.ip != null) {
            isLoading.value = false
        }
        if (!isLoading.value) {
            break
        }
        mainViewModel.getCurrentDeviceIp()
        delay(1000)
    }
}
