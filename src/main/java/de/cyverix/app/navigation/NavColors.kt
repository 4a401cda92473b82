/*
 * Resolves the drawer colours from the screenMenu of the application's global config. Each getter
 * passes its fixed colour to getColor as the default and uses the same colour again when no
 * screenMenu can be reached.
 */
package de.cyverix.app.navigation

import android.content.Context
import android.graphics.Color
import de.cyverix.app.MikaApplication
import de.cyverix.app.common.dom.ScreenMenu

/**
 * The drawer colours from the global config's screenMenu, with fixed defaults while there is none.
 */
internal object NavColors {

    /**
     * Null when the application context is not a MikaApplication or when globalConfig, global or
     * screenMenu is null.
     */
    private fun screenMenu(context: Context): ScreenMenu? =
        (context.applicationContext as? MikaApplication)?.globalConfig?.global?.screenMenu

    fun itemBackground(context: Context): Int =
        screenMenu(context)?.getColor(ScreenMenu.COLOR_BACKGROUND_ITEM, Color.TRANSPARENT) ?: Color.TRANSPARENT

    fun text(context: Context): Int =
        screenMenu(context)?.getColor(ScreenMenu.COLOR_TEXT, Color.BLACK) ?: Color.BLACK

    fun separator(context: Context): Int =
        screenMenu(context)?.getColor(ScreenMenu.COLOR_CELL_SEPARATOR_LINE, Color.GRAY) ?: Color.GRAY

    fun title(context: Context): Int =
        screenMenu(context)?.getColor(ScreenMenu.COLOR_FONT_SELECTION_HEADLINE, Color.DKGRAY) ?: Color.DKGRAY
}
