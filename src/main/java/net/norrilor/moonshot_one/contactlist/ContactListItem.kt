/*
 * Models the rows of the contact list as a closed set of variants: a section header, a stored
 * contact, an OCR job still running, and a failed OCR job. Every variant except the header carries
 * an ItemId. An ItemId wraps either a contact id or an OCR job id, so select and delete callbacks
 * can address a row without checking its kind. A Contact row can be built straight from a contact
 * record.
 */
package net.norrilor.moonshot_one.contactlist

import net.norrilor.moonshot_one.repository.room.OCRJob
import java.io.File

sealed class ContactListItem {
    data class Header(
            val name: String
    ) : ContactListItem()

    /**
     * Implemented by the contact, processing and error variants, but not by Header, so headers
     * carry no id for select or delete.
     */
    interface HasItemId {
        val itemId: ItemId
    }

    /**
     * Both subclasses are data classes, so two ids are equal when they wrap equal values, and a
     * contact id never equals a job id.
     */
    sealed class ItemId {
        data class ContactId(
                val id: net.norrilor.moonshot_one.misc.ContactId
        ): ItemId()

        data class JobId(
                val id: OCRJob.Id
        ) : ItemId()
    }

    data class Contact(
            val id: net.norrilor.moonshot_one.misc.ContactId,
            val fullName: String,
            val companyName: String,
            val departmentAndTitle: String,
            val imageId: String,
            val isError: Boolean
    ) : ContactListItem(), HasItemId {
        // Department and title are shown on a single line in the list.
        constructor(contact: net.norrilor.moonshot_one.misc.Contact) : this(
                net.norrilor.moonshot_one.misc.ContactId(contact.id),
                contact.localizedFullName, contact.company,
                contact.departmentAndTitle.replace("\n", " "),
                contact.imageID,
                false
        )

        /**
         * Declared in the body rather than the constructor, so it is left out of equals, hashCode
         * and copy parameters and is recomputed from id.
         */
        override val itemId: ItemId = ItemId.ContactId(id)
    }

    data class OCRProcessing(
            val id: OCRJob.Id,
            val imageFile: File
    ) : ContactListItem(), HasItemId {
        override val itemId: ItemId = ItemId.JobId(id)
    }

    /**
     * Has the same fields as OCRProcessing, so only the variant itself tells whether a job is
     * still running or has failed.
     */
    data class OCRError(
            val id: OCRJob.Id,
            val imageFile: File
    ) : ContactListItem(), HasItemId {
        override val itemId: ItemId = ItemId.JobId(id)
    }
}
