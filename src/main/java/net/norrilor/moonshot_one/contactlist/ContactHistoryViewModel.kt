/*
 * Presents the shared in-memory ContactList.items as sorted, filtered rows through
 * DisplayContactList. Sorting, filtering and deleting all rebuild rawItems in place and post it to
 * _items, while getItem and getItemCount read rawItems directly. onFinish empties the shared list
 * in memory only and writes nothing to storage.
 */
package net.norrilor.moonshot_one.contactlist

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import net.norrilor.moonshot_one.contactlist.DisplayContactList.SortBy
import net.norrilor.moonshot_one.extensions.checkAllMatched
import net.norrilor.moonshot_one.misc.Contact
import net.norrilor.moonshot_one.misc.ContactId

class ContactHistoryViewModel: ViewModel(), ContactListViewModel {

    fun onFinish() {
        ContactList.items.clear()
    }

    private fun reOrder(context: Context) {
        displayContactList.update(context, ContactList.items, sort, keyword)
        rawItems.clear()
        rawItems.addAll(displayContactList.getItems())
        _items.postValue(rawItems)
    }

    fun setSort(sort: SortBy, context: Context) {
        this.sort = sort
        reOrder(context)
    }

    fun updateFilter(keyword: String, context: Context) {
        this.keyword = keyword
        reOrder(context)
    }

    /**
     * Only contact rows can be deleted here; a JobId throws. After the removal the rows are
     * rebuilt the same way reOrder does.
     */
    override fun deleteItem(itemId: ContactListItem.ItemId, context: Context) {
        when (itemId) {
            is ContactListItem.ItemId.ContactId -> {
                val id = itemId.id
                ContactList.delete(context, id.rawValue)
                displayContactList.update(context, ContactList.items, sort, keyword)
                rawItems.clear()
                rawItems.addAll(displayContactList.getItems())
                _items.postValue(rawItems)
                Unit
            }
            is ContactListItem.ItemId.JobId -> throw IllegalStateException()
        }.checkAllMatched
    }

    override fun getItem(position: Int): ContactListItem = rawItems[position]

    override fun getItemCount(): Int = rawItems.size

    override val items: LiveData<List<ContactListItem>> get() = _items

    /**
     * The !! throws when no loaded contact has this id, for example after onFinish has cleared the
     * list.
     */
    override suspend fun getContact(id: ContactId): Contact = ContactList.get(id.rawValue)!!

    private val displayContactList = DisplayContactList()
    /**
     * Initializers run in order: displayContactList exists before rawItems copies its rows, and
     * rawItems exists before _items wraps it.
     */
    private val rawItems = mutableListOf<ContactListItem>().apply {
        addAll(displayContactList.getItems())
    }
    private val _items = MutableLiveData<List<ContactListItem>>(rawItems)

    /**
     * Rows are sorted by name with an empty keyword until setSort or updateFilter runs.
     */
    private var sort = SortBy.NAME
    private var keyword = ""
}
