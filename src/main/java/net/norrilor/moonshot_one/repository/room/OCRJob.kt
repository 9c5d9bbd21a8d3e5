/*
 * Stores one OCR job on an image file as a Room row, keeping its status as a raw integer and its
 * contact id as a string. Typed views convert these values each time they are read. The update
 * methods return changed copies, which the caller must write back through the DAO.
 */
package net.norrilor.moonshot_one.repository.room

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import net.norrilor.moonshot_one.misc.ContactId
import java.io.File

@Entity(tableName = "OCRJob")
data class OCRJob(
        @PrimaryKey(autoGenerate = true) val id: Int = 0,
        @ColumnInfo(name = "file") val file: String, // path to image file
        @ColumnInfo(name = "rawStatus") val rawStatus: Int = Status.INITIALIZED.rawValue,
        @ColumnInfo(name = "contactId") val contactId: String = "",
) {

    enum class Status(val rawValue: Int) {
        INITIALIZED(0),
        ENQUEUED(1),
        RUNNING(2),
        SUCCEED(3),
        FAILED(4),
        SENT(5); // set status after send

        companion object {
            /**
             * Must equal SENT's rawValue, because the DAO's markSent query embeds this constant as
             * a literal.
             */
            const val SentRawValue = 5
            /**
             * Finds the status by rawValue. An unknown value such as 9 throws, so reading status
             * on such a row fails.
             */
            fun create(rawValue: Int): Status =
                    values().find { it.rawValue == rawValue }
                            ?: throw IllegalArgumentException("rawValue = $rawValue")
        }
    }

    data class Id(val id: Int) : Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Id> {
            override fun createFromParcel(parcel: Parcel): Id {
                return Id(parcel.readInt())
            }

            override fun newArray(size: Int): Array<Id?> {
                return arrayOfNulls(size)
            }
        }
    }

    val asId: Id
        get() = Id(id)
    val status: Status
        get() = Status.create(rawStatus)
    val asFile: File
        get() = File(file)
    val asContactId: ContactId
        get() = ContactId(contactId)

    /**
     * Builds an INITIALIZED job with id 0. Room's autoGenerate treats that id as unset and assigns
     * a new key on insert.
     */
    constructor(file: File) : this(0, file.toString(), Status.INITIALIZED.rawValue, "")

    fun updateStatus(status: Status): OCRJob =
            this.copy(rawStatus = status.rawValue)

    fun updateContactId(contactId: String): OCRJob {
        return this.copy(contactId = contactId)
    }
}
