/*
 * Shows a section header row in the contact list: the layout is inflated once per holder, and each
 * bind copies the header's name into its text view.
 */
package net.norrilor.moonshot_one.contactlist

import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.norrilor.moonshot_one.R
import net.norrilor.moonshot_one.extensions.inflate

class SectionViewHolder(
    parent: ViewGroup,
) : RecyclerView.ViewHolder(parent.inflate(R.layout.contact_list_section, false)) {

    private val nameView = itemView.findViewById<TextView>(R.id.name)

    fun bind(item: ContactListItem.Header) {
        nameView.text = item.name
    }
}
