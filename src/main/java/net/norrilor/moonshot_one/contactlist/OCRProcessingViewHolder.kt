/*
 * Shows a contact-list row for an item still in OCR processing. Construction inflates the card
 * layout and reveals the processing label once. Each bind loads the item's image file, registers
 * the swipe layout with the shared helper, and wires delete and select clicks to the item's
 * itemId.
 */
package net.norrilor.moonshot_one.contactlist

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.chauthai.swipereveallayout.ViewBinderHelper

import net.norrilor.moonshot_one.R
import net.norrilor.moonshot_one.extensions.inflate
import net.norrilor.moonshot_one.ui.RotateImageView

class OCRProcessingViewHolder(
    parent: ViewGroup,
) : RecyclerView.ViewHolder(parent.inflate(R.layout.card_list_content_with_ocr_label, false)) {

    private val imageView = itemView.findViewById<RotateImageView>(R.id.card_image)

    private val swipeRevealLayout = itemView.findViewById<SwipeRevealLayout>(R.id.swipe_reveal_layout)
    private val deleteButton = itemView.findViewById<View>(R.id.delete_button)
    private val mainLayout = itemView.findViewById<View>(R.id.main_layout)

    init {
        // Set once in init because every holder of this type shows the label, so bind never has to
        // touch it.
        itemView.findViewById<View>(R.id.processing_label).visibility = View.VISIBLE
    }

    fun bind(
        item: ContactListItem.OCRProcessing,
        viewBinderHelper: ViewBinderHelper,
        selectCallback: ContactListAdapter.OnSelectCallBack?,
        deleteCallback: ContactListAdapter.OnDeleteCallBack?,
    ) {
        imageView.bindFile(item.imageFile)

        // A null callback makes the click do nothing.
        deleteButton.setOnClickListener { deleteCallback?.onDelete(item.itemId) }
        // The helper tracks open or closed swipe state per key, here the string form of
        // item.id.id, so a recycled holder shows the state of the item it now displays.
        viewBinderHelper.bind(swipeRevealLayout, item.id.id.toString())

        mainLayout.setOnClickListener { selectCallback?.onSelect(item.itemId) }
    }
}
