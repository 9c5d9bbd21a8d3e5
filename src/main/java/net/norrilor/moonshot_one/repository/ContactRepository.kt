/*
 * Loads a contact by identifier and saves changes to it, both as suspending calls.
 */
package net.norrilor.moonshot_one.repository

import net.norrilor.moonshot_one.misc.Contact
import net.norrilor.moonshot_one.misc.ContactId

interface ContactRepository {
    suspend fun getContact(id: ContactId): Contact?
    suspend fun updateContact(contact: Contact, isSending: Boolean)
}
