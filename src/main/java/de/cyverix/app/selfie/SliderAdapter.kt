/*
 * Shows a horizontal list of images, each loaded with Coil from a string in the adapter's copied
 * data list into the holder's ImageView at 50 by 66 dp. While loading, a progress drawable is
 * shown; each success broadcasts a local "itemLoaded" intent with the position, and position 0
 * also sends "firstItemLoaded". Each holder keeps at most one pending request, cancelled when the
 * holder is bound again. Clicks on item views go through one shared listener built with this
 * adapter, and dispatchClick passes the view on to the registered Callback.
 */
package de.cyverix.app.selfie

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.cyverix.app.R
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.ActivityClickListener
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import coil.ImageLoader
import coil.request.Disposable
import coil.request.ImageRequest
import coil.size.PixelSize
import coil.target.Target

class SliderAdapter() : RecyclerView.Adapter<SliderItemViewHolder>() {
  private val data = java.util.ArrayList<String>()
  /**
   * Weak keys let discarded holders be collected without removing their entries here.
   */
  private val requests = java.util.WeakHashMap<SliderItemViewHolder, Disposable>()
  private val clickListener: View.OnClickListener =
    ActivityClickListener(ActivityClickListener.KIND_SLIDER_ITEM, this)

  fun getCallback(): Callback? {
    return callback
  }

  interface Callback {
    fun onItemClicked(view: View)
  }

  override fun getItemCount(): Int {
    return data.size
  }

  private var callback: Callback? = null

  fun setCallback(callback: Callback?) {
    this.callback = callback
  }

  /**
   * The items are copied into the adapter's own list, so later changes to the caller's list have
   * no effect until setData is called again.
   */
  fun setData(data: java.util.ArrayList<String>) {
    this.data.clear()
    this.data.addAll(data)
    notifyDataSetChanged()
  }

  override fun onBindViewHolder(holder: SliderItemViewHolder, position: Int) {
    // If the holder has no image view, nothing is loaded for this position.
    val context = holder.tvItemImage?.context ?: return
    val imageLoaderBuilder = ImageLoader.Builder(context)
    val imageLoader = imageLoaderBuilder.build()
    val requestBuilder = ImageRequest.Builder(context)
    requestBuilder.data(data[position])
    // The target size is given in pixels, converted from 50 by 66 dp.
    requestBuilder.size(PixelSize(AppUtils.convertDpToPixel(50), AppUtils.convertDpToPixel(66)))
    requestBuilder.target(object : Target {
      override fun onStart(drawable: Drawable?) {
        holder.tvItemImage.setImageDrawable(AppUtils.getProgressBarIndeterminate(context))
      }

      override fun onSuccess(result: Drawable) {
        holder.tvItemImage.setImageDrawable(result)
        val intent = android.content.Intent("itemLoaded")
        // The position sent is the one captured at bind time.
        intent.putExtra("position", position)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        if (position == 0) {  // First element
          val intent = android.content.Intent("firstItemLoaded")
          LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
      }

      override fun onError(drawable: Drawable?) {
      }

    })
    val request = requestBuilder.build()
    // Disposing the holder's previous request stops an older load for a recycled holder from
    // overwriting the newly bound image.
    requests.remove(holder)?.dispose()
    requests[holder] = imageLoader.enqueue(request)
  }

  override fun onCreateViewHolder(
    parent: ViewGroup, viewType: Int
  ): SliderItemViewHolder {
    val inflater = LayoutInflater.from(parent.context)
    val itemView: View =
      inflater.inflate(R.layout.layout_slider_item, parent, false)
    itemView.setOnClickListener(clickListener)
    return SliderItemViewHolder(itemView)
  }

  companion object {
    /* Now we can define how the click should be processed */
    @JvmStatic
    fun dispatchClick(adapter: SliderAdapter, view: View?) {
      // A null view or an unset callback makes the click a no-op.
      if (view == null) return
      if (adapter.callback != null) {
        adapter.callback!!.onItemClicked(view)
      }
    }
  }
}
