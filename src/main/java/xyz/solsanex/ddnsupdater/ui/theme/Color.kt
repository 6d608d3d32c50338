/*
 * Defines the fixed colour constants that Theme.kt uses to build its light and dark colour
 * schemes.
 */
package xyz.solsanex.ddnsupdater.ui.theme

import androidx.compose.ui.graphics.Color

// The colours of res/values/colors.xml
val Purple200 = Color(0xFFBB86FC)
val Purple500 = Color(0xFF6200EE)
val Purple700 = Color(0xFF3700B3)
val Teal200 = Color(0xFF03DAC5)
val Teal700 = Color(0xFF018786)
val Black = Color(0xFF000000)
val White = Color(0xFFFFFFFF)
