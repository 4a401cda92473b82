/*
 * Holds a slider item's ImageView, looked up once by id when the holder is created.
 */
package de.cyverix.app.selfie

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import de.cyverix.app.R

class SliderItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
  val tvItemImage = itemView.findViewById<ImageView>(R.id.slider_image)
}
