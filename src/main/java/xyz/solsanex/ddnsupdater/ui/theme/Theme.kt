/*
 * Picks the colour scheme for the app and wraps content in MaterialTheme with it. Two fixed
 * schemes are built once from the Color.kt constants. DDNSUpdaterTheme chooses between them and
 * the dynamic schemes.
 */
package xyz.solsanex.ddnsupdater.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

/**
 * Roles not set here keep the Material 3 dark defaults; the same holds for the light defaults in
 * LightColorScheme.
 */
private val DarkColorScheme = darkColorScheme(
    primary = Purple200,
    onPrimary = Black,
    primaryContainer = Purple700,
    onPrimaryContainer = White,
    secondary = Teal200,
    onSecondary = Black,
    tertiary = Teal200,
    onTertiary = Black
)

private val LightColorScheme = lightColorScheme(
    primary = Purple500,
    onPrimary = White,
    primaryContainer = Purple200,
    onPrimaryContainer = Black,
    secondary = Teal200,
    onSecondary = Black,
    tertiary = Teal700,
    onTertiary = White
)

/**
 * Dynamic colours (Material You) are used when asked for and the platform has them (Android 12+);
 * otherwise the fixed light or dark scheme.
 */
@Composable
fun DDNSUpdaterTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        // The SDK check comes first, so on Android 11 and lower, dynamicColor true falls through
        // to the darkTheme test. For example, a dark device on API 30 gets DarkColorScheme.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }

    MaterialTheme(
        colorScheme = colorScheme,
        content = content
    )
}
