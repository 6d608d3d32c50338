/*
 * Holds the home screen's fixed icon and label lambdas as properties of one object, so each slot
 * content is built once and the same instance is passed wherever a Material 3 component takes an
 * icon, text or content slot. Labels are read through stringResource when composed, so they follow
 * the current configuration.
 */
package xyz.solsanex.ddnsupdater.ui.home

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import xyz.solsanex.ddnsupdater.R

internal object ComposableSingletonsHomeScreen {
  val infoIconLambda: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Filled.Info,
      contentDescription = stringResource(R.string.show_info),
    )
  }

  /**
   * The unnamed second argument binds to Icon's contentDescription, given here as a fixed literal
   * rather than a resource.
   */
  val moreOptionsIconLambda: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Filled.MoreVert,
      "More Options",
    )
  }

  val editTextLambda: @Composable () -> Unit = @Composable {
    Text(
      text = stringResource(R.string.edit),
    )
  }

  val deleteTextLambda: @Composable () -> Unit = @Composable {
    Text(
      text = stringResource(R.string.delete),
    )
  }

  val hostLastResponseTextLambda: @Composable () -> Unit = @Composable {
    Text(
      text = stringResource(R.string.host_last_response),
    )
  }

  /**
   * The RowScope receiver matches slots typed as RowScope content, such as a Material 3 button's
   * content.
   */
  val okTextLambda: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(R.string.ok),
    )
  }

  /**
   * The ColumnScope receiver matches column-typed content slots. The 6.dp pads only start and end,
   * and onTertiaryContainer is the scheme's color paired with tertiaryContainer surfaces.
   */
  val updateAllHostsCardTextLambda: @Composable ColumnScope.() -> Unit = @Composable {
    Text(
      text = stringResource(R.string.update_all_hosts),
      modifier = Modifier.padding(start = 6.dp, end = 6.dp),
      color = MaterialTheme.colorScheme.onTertiaryContainer,
    )
  }

  val updateAllHostsIconLambda: @Composable () -> Unit = @Composable {
    Icon(
      imageVector = Icons.Default.Refresh,
      "Update all hosts",
    )
  }

  /**
   * Styled the same as the update-all label, so both cards' texts line up.
   */
  val addNewHostCardTextLambda: @Composable ColumnScope.() -> Unit = @Composable {
    Text(
      text = stringResource(R.string.add_new_host),
      modifier = Modifier.padding(start = 6.dp, end = 6.dp),
      color = MaterialTheme.colorScheme.onTertiaryContainer,
    )
  }

  val addNewHostIconLambda: @Composable () -> Unit = @Composable {
    Icon(
      imageVector = Icons.Default.Add,
      "Add new host",
    )
  }
}
