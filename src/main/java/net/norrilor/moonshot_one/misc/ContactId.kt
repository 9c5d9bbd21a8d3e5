/*
 * Wraps a contact identifier string that must not be empty so it can travel through a Parcel; both
 * direct construction and unparceling go through the same init check.
 */
package net.norrilor.moonshot_one.misc

import android.os.Parcel
import android.os.Parcelable

data class ContactId (val rawValue: String): Parcelable {
    init {
        // Throws IllegalArgumentException for an empty value, so an empty string read back from a
        // Parcel also fails here.
        require(rawValue.isNotEmpty())
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(rawValue)
    }

    companion object CREATOR: Parcelable.Creator<ContactId> {
        override fun createFromParcel(parcel: Parcel): ContactId {
            // A null string fails the !! check before the constructor runs.
            return ContactId(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ContactId?> {
            return arrayOfNulls(size)
        }
    }
}
