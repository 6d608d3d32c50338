/*
 * Theme choices: dark on, dark off, or following the system setting.
 */
package xyz.solsanex.ddnsupdater.data.model

enum class Theme {
    DARK_YES,
    DARK_NO,
    FOLLOW_SYSTEM,
}
