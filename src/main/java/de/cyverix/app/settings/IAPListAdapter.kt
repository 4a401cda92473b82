/*
 * Binds each SKU string to a card with a CONSUME button. A tap asks DebugActivity to consume that
 * SKU, then removes the row from the adapter's own list and animates the removal. The adapter owns
 * and mutates that list, so its size always drives getItemCount.
 */
package de.cyverix.app.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import de.cyverix.app.R
import de.cyverix.app.common.widget.MikaButton
import de.cyverix.app.common.widget.MikaTextView

internal class IAPListAdapter(
    private val activity: DebugActivity,
    private var skuList: MutableList<String>
) : RecyclerView.Adapter<IAPListAdapter.ItemViewHolder>() {

    class ItemViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {

        val cardView: CardView = view.findViewById(R.id.list_item_iap_card)
        val textView: MikaTextView = view.findViewById(R.id.list_item_iap_text)
        val button: MikaButton = view.findViewById(R.id.list_item_iap_button)
    }

    override fun getItemCount(): Int = skuList.count()

    /**
     * This swaps the backing list without any notify call, so rows already shown are not redrawn
     * by this call alone.
     */
    fun updateList(update: MutableList<String>) {
        skuList = update
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.textView.text = skuList[position]
        holder.button.text = "CONSUME"

        holder.button.setOnClickListener {
            // the bound position gets stale once earlier items are removed
            val currentPosition = holder.adapterPosition
            // NO_POSITION means the holder is being removed or is waiting for layout. Ignoring the
            // tap avoids indexing with -1.
            if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            activity.consumeIAP(skuList[currentPosition])
            // The removal uses the same index as the consume call, and notifyItemRemoved shifts
            // the positions of the rows after it.
            skuList.removeAt(currentPosition)
            notifyItemRemoved(currentPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder = ItemViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.list_item_iap, parent, false)
    )
}
