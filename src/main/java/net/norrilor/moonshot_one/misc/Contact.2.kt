package net.norrilor.moonshot_one.misc

/**
 * Throws IllegalArgumentException when this contact's id is empty, because ContactId rejects empty
 * values.
 */
fun Contact.contactId() = ContactId(this.id)
