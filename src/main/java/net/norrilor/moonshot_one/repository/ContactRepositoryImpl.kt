/*
 * Resolves and updates contacts across two sources: the in-memory ContactList and the
 * unsent-contact Room table.
 */
package net.norrilor.moonshot_one.repository

import android.content.Context
import net.norrilor.moonshot_one.contactlist.ContactList
import net.norrilor.moonshot_one.misc.Contact
import net.norrilor.moonshot_one.misc.ContactId
import net.norrilor.moonshot_one.repository.room.UnsentContactEntity
import net.norrilor.moonshot_one.repository.room.UnsentContactEntityDao

class ContactRepositoryImpl(
    private val unsentContactEntityDao: UnsentContactEntityDao,
    private val context: Context
) : ContactRepository {
    private fun isInContactList(contact: Contact): Boolean {
        return ContactList.items.any { it.id == contact.id }
    }

    /**
     * Looks in ContactList first and then in the DAO. If neither has the id, it throws
     * IllegalStateException, so it never returns null.
     */
    override suspend fun getContact(id: ContactId): Contact? {
        val contact = ContactList.get(id.rawValue)
            ?: unsentContactEntityDao.getById(id.rawValue)?.toContact()

        return contact ?: throw IllegalStateException("contactId(${id.rawValue}) is not found")
    }

    override suspend fun updateContact(contact: Contact, isSending: Boolean) {
        if (this.isInContactList(contact)) {
            ContactList.updateItem(contact)
            // While sending, the list is updated in memory but not saved to the context's storage.
            if (!isSending) {
                ContactList.save(context)
            }
        } else {
            // A contact that is not in ContactList is written as an UnsentContactEntity row.
            unsentContactEntityDao.update(UnsentContactEntity(contact))
        }
    }
}
