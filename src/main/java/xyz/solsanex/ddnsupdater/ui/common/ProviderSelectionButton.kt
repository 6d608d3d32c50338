/*
 * Renders the provider picker: an outlined button showing the display name of the provider it is
 * given, which opens a dropdown of every Providers entry. Choosing an entry passes its name to
 * MainViewModel and runs validateInput again. The label changes only when the caller passes a
 * different provider, because the composable keeps none of its own.
 */
package xyz.solsanex.ddnsupdater.ui.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import xyz.solsanex.ddnsupdater.data.model.Providers
import xyz.solsanex.ddnsupdater.ui.home.MainViewModel

/**
 * Shows the chosen provider; the menu lists every provider by display name and stores the picked
 * one's enum name, which is what Providers.valueOf reads back.
 */
@Composable
fun ProviderSelectionButton(viewModel: MainViewModel, provider: Providers) {
    // Remembered across recompositions; it is set to false both on dismiss and after a pick, so
    // the menu always closes.
    var expanded by remember { mutableStateOf(false) }

    Box(
        modifier = Modifier.padding(8.dp),
        contentAlignment = Alignment.TopStart
    ) {
        OutlinedButton(onClick = { expanded = true }) {
            Text(
                text = provider.displayName,
                style = MaterialTheme.typography.titleMedium
            )
            Icon(Icons.Filled.ArrowDropDown, "Select provider")
        }

        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            // Entries appear in enum declaration order.
            Providers.entries.forEach { p ->
                DropdownMenuItem(
                    text = { Text(text = p.displayName) },
                    onClick = {
                        viewModel.onHostNameChanged(p.name)
                        viewModel.validateInput()
                        expanded = false
                    }
                )
            }
        }
    }
}
