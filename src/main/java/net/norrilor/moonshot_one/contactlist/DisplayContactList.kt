package net.norrilor.moonshot_one.contactlist

import android.content.Context
import android.text.format.DateFormat
import java.util.Date
import java.util.Locale
import net.norrilor.moonshot_one.isJapanese
import net.norrilor.moonshot_one.misc.Contact

/**
 * The history rows: contacts matching the keyword, sorted, under a header per initial (name,
 * company) or per day (date).
 */
class DisplayContactList {
    /**
     * The stored sort preference picks an entry by position, so each value equals its ordinal.
     */
    enum class SortBy(val value: Int) {
        NAME(0),
        COMPANY(1),
        DATE(2),
    }

    private val items = mutableListOf<ContactListItem>()

    fun getItems(): List<ContactListItem> = items

    fun update(context: Context, contacts: List<Contact>, sort: SortBy, keyword: String) {
        // Matched against the same lowercase text that Contact.valueString builds.
        val locale = if (isJapanese()) Locale.JAPANESE else Locale.ENGLISH
        val word = keyword.trim().lowercase(locale)
        val filtered = contacts.filter { it.valueString().contains(word) }

        val sorted = when (sort) {
            SortBy.NAME -> filtered.sortedBy { it.localizedFullName.lowercase(locale) }
            SortBy.COMPANY -> filtered.sortedBy { it.company.lowercase(locale) }
            SortBy.DATE -> filtered.sortedByDescending { it.exchange_ts }
        }

        val dateFormat = DateFormat.getDateFormat(context)
        items.clear()
        var header: String? = null
        sorted.forEach { contact ->
            val name = when (sort) {
                SortBy.NAME -> initial(contact.localizedFullName)
                SortBy.COMPANY -> initial(contact.company)
                SortBy.DATE -> dateFormat.format(Date(contact.exchange_ts))
            }
            if (name != header) {
                items.add(ContactListItem.Header(name))
                header = name
            }
            items.add(ContactListItem.Contact(contact))
        }
    }

    // Text without a first letter goes under "#".
    private fun initial(text: String): String = text.trim().take(1).uppercase().ifEmpty { "#" }
}
