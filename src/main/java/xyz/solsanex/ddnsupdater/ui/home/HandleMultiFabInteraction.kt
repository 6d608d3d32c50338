/*
 * Turns presses on a floating button into a tap or a long press. A press starts a coroutine that
 * waits the platform long-press timeout, then marks the gesture as long, vibrates and toggles the
 * expanded menu. Release or cancel stops that coroutine. The caller's refs carry the long-press
 * flag and pending job between calls, so one set must be reused for every interaction of a button.
 */
package xyz.solsanex.ddnsupdater.ui.home

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.ViewConfiguration
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun handleMultiFabInteraction(
    interaction: Interaction,
    isLongClick: Ref.BooleanRef,
    pressJob: Ref.ObjectRef<Job?>,
    scope: CoroutineScope,
    onAddNewHost: () -> Unit,
    viewConfiguration: ViewConfiguration,
    haptic: HapticFeedback,
    isFabExpanded: MutableState<Boolean>,
) {
    when (interaction) {
        is PressInteraction.Press -> {
            isLongClick.element = false
            // Cancels a job left from an earlier press, so two timers never toggle the menu twice.
            pressJob.element?.cancel()
            pressJob.element = scope.launch {
                delay(viewConfiguration.longPressTimeoutMillis)
                isLongClick.element = true
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                isFabExpanded.value = !isFabExpanded.value
            }
        }

        is PressInteraction.Release -> {
            pressJob.element?.cancel()
            pressJob.element = null
            // A long press has already toggled the menu inside the job, so release adds nothing
            // for it.
            if (!isLongClick.element && !isFabExpanded.value) {
                //  短按且未展开，执行单个添加动作
                onAddNewHost()
            } else if (!isLongClick.element) {
                //  短按且已展开，收起菜单
                isFabExpanded.value = false
            }
            isLongClick.element = false
        }

        is PressInteraction.Cancel -> {
            pressJob.element?.cancel()
            pressJob.element = null
            isLongClick.element = false
        }
    }
}
