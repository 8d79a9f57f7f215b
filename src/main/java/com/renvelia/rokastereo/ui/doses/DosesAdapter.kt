/*
 * Shows a list of doses in a RecyclerView whose first rows carry headers. If the first dose is
 * featured, it gets the featured header and the second row gets the normal header; otherwise the
 * first row gets the normal header. getItemViewType picks the row kind and onCreateViewHolder
 * inflates the matching layout. The holder fills in the dose fields and forwards row taps and
 * play-button taps to the two lambdas.
 */
package com.renvelia.rokastereo.ui.doses

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvelia.rokastereo.R
import com.renvelia.rokastereo.model.Dose

class DosesAdapter(
    val doseList: List<Dose>?,
    val clickListener: (dose: Dose, position: Int) -> Unit,
    val buttonClickListener: (dose: Dose, position: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val TYPE_NORMAL = 1
    private val TYPE_NORMAL_HEADER = 2
    private val TYPE_FEATURE_HEADER = 3

    init {
        // Ids come from getItemId, which returns the position, so an item's id changes whenever
        // the list order changes.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        var view: View

        // Default layout, kept for TYPE_NORMAL and any other type.
        view = inflater.inflate(R.layout.item_dose_list, parent, false)
        if (viewType == TYPE_NORMAL_HEADER) {
            view = inflater.inflate(R.layout.item_header_dose_list, parent, false)
        } else if (viewType == TYPE_FEATURE_HEADER) {
            view = inflater.inflate(R.layout.item_featured_header_dose_list, parent, false)
        }
        return DoseAdapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as DoseAdapterViewHolder).bind(
            doseList!![position],
            clickListener,
            buttonClickListener
        )
    }

    override fun getItemCount(): Int {
        return doseList?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Example: a featured first dose gives types 3, 2, 1, 1…; a non-featured first dose gives
        // 2, 1, 1….
        if (position == 0 && doseList?.get(position)?.featured ?: false) {
            return TYPE_FEATURE_HEADER
        } else if (position == 0 && doseList?.get(position)?.featured == false) {
            return TYPE_NORMAL_HEADER

        } else if (position == 1 && doseList?.get(position - 1)?.featured ?: false) {
            return TYPE_NORMAL_HEADER
        } else {
            return TYPE_NORMAL
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class DoseAdapterViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        fun bind(
            dose: Dose,
            clickListener: (dose: Dose, position: Int) -> Unit,
            buttonClickListener: (dose: Dose, position: Int) -> Unit
        ) {
            // Numbering is one-based, so the row at position 0 shows "1".
            var strNumb = (adapterPosition + 1).toString()
            itemView.findViewById<TextView>(R.id.itemTitle).text = dose.name
            itemView.findViewById<TextView>(R.id.itemNumeration).text = strNumb
            itemView.findViewById<TextView>(R.id.itemDuration).text = dose.duration
            itemView.findViewById<TextView>(R.id.itemTimeAgo).text = dose.publishDate
            // The listeners read adapterPosition when tapped, not when bound, so they report the
            // row's current position.
            itemView.setOnClickListener { clickListener(dose, adapterPosition) }
            itemView.findViewById<ImageView>(R.id.itemPlay).setOnClickListener { buttonClickListener(dose, adapterPosition) }
            if (adapterPosition == 0 && dose.featured == false) {
                itemView.findViewById<ImageView>(R.id.normal_header_image).visibility= View.VISIBLE

            }

        }

    }
}
