package xyz.solsanex.ddnsupdater.ui.home

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Class that clears focus of an editable text field and validates other relevant input when the screen is tapped.
 *
 * @param focusManager The focus manager.
 * @param viewModel The main view model.
 */
class FocusClearTapHandler(
    private val focusManager: FocusManager,
    private val viewModel: MainViewModel,
) : PointerInputEventHandler  {
    override suspend fun PointerInputScope.invoke() {
        // Suspends while the pointer input stays active and handles every tap. Focus is cleared
        // first, so each tap ends text editing before the input is validated.
        detectTapGestures(
            onTap = {
                focusManager.clearFocus()
                viewModel.validateInput()
            },
        )
    }

}
