/*
 * Supplies a solid-color map background: one 2x2 PNG tile in the given color, handed out for every
 * tile request.
 */
package de.cyverix.app.map

import android.graphics.Bitmap
import android.graphics.Canvas

import java.io.ByteArrayOutputStream

import com.google.android.gms.maps.model.Tile

class BackgroundOverlayProvider(val color: Int) {
    var tile: Tile? = null

    // Lazily creates a 2x2 tile filled with the background color and reuses it
    fun getTile(x: Int, y: Int, zoom: Int): Tile {
        // x, y and zoom are ignored, so every position and zoom level shares the cached tile.
        if (tile != null) return tile!!
        val bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(color)
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        tile = Tile(2, 2, stream.toByteArray())
        return tile!!
    }
}
