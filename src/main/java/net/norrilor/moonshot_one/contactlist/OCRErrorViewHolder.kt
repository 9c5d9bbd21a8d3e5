/*
 * Inflates and fills a row for an OCR job that failed, showing the card image with its error
 * label. The label is made visible once in init, since every holder of this type shows it. bind
 * then loads the image file and connects delete and tap to the callbacks with the job's ItemId.
 * Finally, it registers the swipe layout with the ViewBinderHelper, keyed by the string form of
 * the job's id value.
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

class OCRErrorViewHolder(parent: ViewGroup
) : RecyclerView.ViewHolder(parent.inflate(R.layout.card_list_content_with_ocr_label, false)) {
    private val imageView: RotateImageView = itemView.findViewById(R.id.card_image)
    private val swipeRevealLayout: SwipeRevealLayout = itemView.findViewById(R.id.swipe_reveal_layout)
    private val deleteButton: View = itemView.findViewById(R.id.delete_button)
    private val mainLayout: View = itemView.findViewById(R.id.main_layout)

    init {
        itemView
                .findViewById<View>(R.id.error_label)
                .visibility = View.VISIBLE
    }

    fun bind(item: ContactListItem.OCRError,
             viewBinderHelper: ViewBinderHelper,
             onSelectCallBack: ContactListAdapter.OnSelectCallBack?,
             onDeleteCallBack: ContactListAdapter.OnDeleteCallBack?) {
        imageView.bindFile(item.imageFile)

        // Listeners are set again on each bind, so they capture the job now shown and not one from
        // an earlier bind.
        deleteButton.setOnClickListener {
            onDeleteCallBack?.onDelete(item.itemId)
        }
        viewBinderHelper.bind(swipeRevealLayout, item.id.id.toString())

        mainLayout.setOnClickListener {
            onSelectCallBack?.onSelect(item.itemId)
        }
    }
}
