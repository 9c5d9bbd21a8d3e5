/*
 * Inflates and fills one contact row of the list. bind copies the name, company and department
 * line into the text views. It then wires the delete button and the row tap to the callbacks using
 * the row's ItemId. It also registers the swipe layout with the shared ViewBinderHelper, keyed by
 * the contact's raw id. The image is loaded synchronously on every bind, and the highlight is
 * applied or cleared each time.
 */
package net.norrilor.moonshot_one.contactlist

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.chauthai.swipereveallayout.ViewBinderHelper
import net.norrilor.moonshot_one.R
import net.norrilor.moonshot_one.extensions.inflate
import net.norrilor.moonshot_one.misc.ImageManager

class ContactViewHolder(parent: ViewGroup)
    : RecyclerView.ViewHolder(parent.inflate(R.layout.contact_list_content, false)) {
    private val nameView: TextView = itemView.findViewById(R.id.c_name)
    private val companyView: TextView = itemView.findViewById(R.id.c_company)
    private val departmentAndTitleView: TextView = itemView.findViewById(R.id.c_department_and_title)
    private val imageView: ImageView = itemView.findViewById(R.id.c_image)
    private val baseView: View = itemView
    private val swipeRevealLayout: SwipeRevealLayout = itemView.findViewById(R.id.swipe_reveal_layout)
    private val deleteButton: View = itemView.findViewById(R.id.delete_button)
    private val mainLayout: View = itemView.findViewById(R.id.main_layout)

    fun bind(contact: ContactListItem.Contact, highlight: Boolean,
             viewBinderHelper: ViewBinderHelper,
             onSelectCallBack: ContactListAdapter.OnSelectCallBack?,
             onDeleteCallBack: ContactListAdapter.OnDeleteCallBack?) {
        nameView.text = contact.fullName
        companyView.text = contact.companyName
        departmentAndTitleView.text = contact.departmentAndTitle
        // Listeners are replaced on each bind, so a recycled holder reports this contact's id
        // rather than the one it showed before.
        deleteButton.setOnClickListener {
            onDeleteCallBack?.onDelete(contact.itemId)
        }
        // Keying the swipe layout by contact id lets the helper keep each contact's open or closed
        // state apart when holders are reused.
        viewBinderHelper.bind(swipeRevealLayout, contact.id.rawValue)

        val context: Context = itemView.context

        // When no bitmap loads, the row shows the placeholder, not a recycled row's picture.
        val bitmap = ImageManager.load(context, contact.imageId)
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap)
        } else {
            imageView.setImageResource(R.drawable.contacts_card_placeholder)
        }

        mainLayout.tag = position
        mainLayout.setOnClickListener {
            onSelectCallBack?.onSelect(contact.itemId)
        }

        if (highlight) {
            baseView.setBackgroundColor(Color.rgb(255, 128, 128))
        } else {
            // Clearing the background matters because a recycled holder may still carry the red
            // highlight from an earlier row.
            baseView.background = null
        }
    }
}
