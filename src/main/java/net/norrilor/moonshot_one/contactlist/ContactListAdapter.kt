/*
 * Binds a RecyclerView to any ContactListViewModel, reading the row count and the rows straight
 * from the view model and choosing a view holder by each row's ContactListItem subtype.
 * getItemViewType maps each subtype to a ViewType number and onCreateViewHolder maps that number
 * back, so the holder given to onBindViewHolder matches the cast there. Select and delete
 * callbacks, errorMode and one shared ViewBinderHelper are handed to the holders at bind time.
 * Whenever the view model's items LiveData emits, the whole list is redrawn.
 */
package net.norrilor.moonshot_one.contactlist

import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.chauthai.swipereveallayout.ViewBinderHelper

import net.norrilor.moonshot_one.contactlist.ContactListItem.Contact
import net.norrilor.moonshot_one.contactlist.ContactListItem.Header
import net.norrilor.moonshot_one.contactlist.ContactListItem.ItemId
import net.norrilor.moonshot_one.contactlist.ContactListItem.OCRError
import net.norrilor.moonshot_one.contactlist.ContactListItem.OCRProcessing
import net.norrilor.moonshot_one.extensions.checkAllMatched

class ContactListAdapter(
    viewLifecycleOwner: LifecycleOwner,
    private val viewModel: ContactListViewModel
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holders receive the current values each time a row is bound, so set these before binding;
     * null is passed through as it is.
     */
    var onSelectCallBack: OnSelectCallBack? = null
    var onDeleteCallBack: OnDeleteCallBack? = null
    /**
     * Only contact rows receive this flag, and changing it does not redraw anything by itself.
     */
    var errorMode = false

    fun interface OnSelectCallBack {
        fun onSelect(itemId: ItemId)
    }

    fun interface OnDeleteCallBack {
        fun onDelete(itemId: ItemId)
    }

    override fun getItemCount(): Int = viewModel.getItemCount()
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each cast relies on getItemViewType having returned the matching ViewType for this
        // position; if the rows changed in between, the cast can fail.
        when (val item = viewModel.getItem(position)) {
            is Header -> {
                (holder as SectionViewHolder).bind(item)
            }
            is Contact -> {
                (holder as ContactViewHolder).bind(item, errorMode, viewBinderHelper, onSelectCallBack, onDeleteCallBack)
            }
            is OCRProcessing -> {
                (holder as OCRProcessingViewHolder).bind(item, viewBinderHelper, onSelectCallBack, onDeleteCallBack)
            }
            is OCRError -> {
                (holder as OCRErrorViewHolder).bind(item, viewBinderHelper, onSelectCallBack, onDeleteCallBack)
            }
        }.checkAllMatched
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val type: ViewType = ViewType.create(viewType)
        return when(type) {
            ViewType.SectionHeader -> {
                SectionViewHolder(parent)
            }
            ViewType.Contact -> {
                ContactViewHolder(parent)
            }
            ViewType.OCRProcessing -> {
                OCRProcessingViewHolder(parent)
            }
            ViewType.OCRError -> {
                OCRErrorViewHolder(parent)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = viewModel.getItem(position)

        val type = when(item) {
            is Header -> {
                ViewType.SectionHeader
            }
            is Contact -> {
                ViewType.Contact
            }
            is OCRProcessing -> {
                ViewType.OCRProcessing
            }
            is OCRError -> {
                ViewType.OCRError
            }
        }
        return type.value
    }

    /**
     * One helper is shared by every holder, so with setOpenOnlyOne(true) opening one swipe row
     * closes any other open row.
     */
    private val viewBinderHelper = ViewBinderHelper().also { it.setOpenOnlyOne(true) }

    enum class ViewType(val value: Int) {
        Contact(0),
        SectionHeader(1),
        OCRProcessing(2),
        OCRError(3),
        ;
        companion object {
            /**
             * Unknown numbers throw: 2 gives OCRProcessing, while 4 throws
             * IllegalArgumentException.
             */
            fun create(value: Int): ViewType = values().find { it.value == value }
                ?: throw IllegalArgumentException("value is $value")
        }
    }

    /**
     * The observer is tied to viewLifecycleOwner and is removed when that lifecycle is destroyed;
     * each emission redraws every row instead of only the changed ones.
     */
    init {
        viewModel.items.observe(viewLifecycleOwner, object: Observer<List<ContactListItem>> {
            override fun onChanged(t: List<ContactListItem>) {
                notifyDataSetChanged()
            }
        })
    }
}
