/*
 * Shows an About dialog built from string resources and the installed app's version name, with
 * label and value lines drawn by AboutRow. Tapping Close and dismissing outside the dialog both
 * call the same onDismiss. The dialog goes away only when the caller stops composing it.
 */
package xyz.solsanex.ddnsupdater.ui.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import xyz.solsanex.ddnsupdater.R

@Composable
fun AboutScreen(onDismiss: () -> Unit) {
    val context = LocalContext.current
    // Read from PackageManager for the app's own package with no flags, each time the dialog
    // composes.
    val versionName =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.close))
            }
        },
        title = { Text(stringResource(R.string.about_app_title)) },
        text = {
            Column {
                Text(
                    text = stringResource(R.string.app_description),
                    modifier = Modifier.padding(bottom = 16.dp)
                )
                AboutRow(stringResource(R.string.author), stringResource(R.string.author_name))
                // The website is shown on its own line without a label, just under the author row.
                Text(
                    text = stringResource(R.string.author_website),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
                AboutRow(stringResource(R.string.source_code), stringResource(R.string.repo))
                // versionName is turned into a string with toString before display.
                AboutRow(stringResource(R.string.version), versionName.toString())
            }
        }
    )
}

@Composable
private fun AboutRow(label: String, value: String) {
    Row(modifier = Modifier.padding(vertical = 2.dp)) {
        Text(text = label, style = MaterialTheme.typography.bodyMedium)
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = value,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
