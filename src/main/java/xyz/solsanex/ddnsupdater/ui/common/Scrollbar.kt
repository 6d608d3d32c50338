/*
 * Draws a fading scrollbar thumb over a LazyList, sizing and placing it from the list's layout
 * info and the caller's column size. Both values are derivedStateOf blocks, so the Canvas redraws
 * as scrolling changes them. When hidable, each offset change shows the bar and restarts a
 * one-second timer that fades it out.
 */
package xyz.solsanex.ddnsupdater.ui.common

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun ScrollBar(
    lazyListState: LazyListState,
    hidable: Boolean = true,
    color: Color = Color.LightGray,
    width: Int = 10,
    modifier: Modifier = Modifier,
    columnSize: IntSize = IntSize.Zero
) {
    // The thumb is as long as one item's share of the column height
    val thumbLength by remember(lazyListState, columnSize) {
        derivedStateOf {
            // An empty list counts as one item, which avoids dividing by zero; a height of 1000
            // with 20 items gives a 50 px thumb.
            val itemCount = lazyListState.layoutInfo.totalItemsCount
                .takeIf { it > 0 } ?: 1
            columnSize.height / itemCount.toFloat()
        }
    }

    // columnSize is a plain parameter that derivedStateOf cannot observe, so it is a remember key
    // that rebuilds the derivation when the size changes.
    val thumbOffset by remember(lazyListState, columnSize) {
        derivedStateOf {
            val itemHeight =
                columnSize.height / (lazyListState.layoutInfo.totalItemsCount.takeIf { it > 0 }
                    ?: 1).toFloat()
            val viewportItemSize =
                columnSize.height / (lazyListState.layoutInfo.visibleItemsInfo.size.takeIf { it > 0 }
                    ?: 1).toFloat()
            // Adds the items scrolled past, the partial scroll as a fraction of an average visible
            // item, and half an item; height 1000, 20 items, 10 visible, index 4 and offset 30
            // give 200 + 15 + 25 = 240.
            lazyListState.firstVisibleItemIndex * itemHeight + lazyListState.firstVisibleItemScrollOffset / viewportItemSize * itemHeight + itemHeight / 2
        }
    }

    val scope = rememberCoroutineScope()
    val isShownScrollBar = remember(lazyListState) { mutableStateOf(true) }

    if (hidable) {
        val disposeJob = remember { mutableStateOf<Job?>(null) }

        // Show the bar while the offset changes and hide it one second after the last change
        DisposableEffect(thumbOffset) {
            isShownScrollBar.value = true
            // Runs before the next effect whenever the offset changes, replacing any pending
            // timer, so only the last change hides the bar; before the first change no timer
            // exists and the bar stays shown.
            onDispose {
                disposeJob.value?.takeIf { it.isActive }?.cancel()
                disposeJob.value = scope.launch {
                    delay(1000)
                    isShownScrollBar.value = false
                }
            }
        }
    }

    val viewportSize by remember(
        lazyListState
    ) { derivedStateOf {  lazyListState.layoutInfo.viewportSize } }

    AnimatedVisibility(
        visible = isShownScrollBar.value,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        Canvas(
            modifier = modifier.size(
                width = with(LocalDensity.current) { viewportSize.width.toDp() },
                height = with(LocalDensity.current) { viewportSize.height.toDp() }
            )
        ) {
            // width is applied in pixels, so the thumb sits flush with the right edge of the
            // viewport-sized canvas.
            drawRect(
                color = color,
                topLeft = Offset(size.width - width, thumbOffset),
                size = Size(width.toFloat(), thumbLength)
            )
        }
    }
}
