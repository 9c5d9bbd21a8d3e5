/*
 * Declares what the contact list screen reads and changes: observable rows, access by position, a
 * suspending contact lookup, and deletion of a row by its ItemId.
 */
package net.norrilor.moonshot_one.contactlist

import android.content.Context
import androidx.lifecycle.LiveData
import net.norrilor.moonshot_one.misc.Contact
import net.norrilor.moonshot_one.misc.ContactId

interface ContactListViewModel {
    val items: LiveData<List<ContactListItem>>
    fun getItemCount(): Int
    suspend fun getContact(id: ContactId): Contact?
    fun getItem(position: Int): ContactListItem
    fun deleteItem(itemId: ContactListItem.ItemId, context: Context)
}
