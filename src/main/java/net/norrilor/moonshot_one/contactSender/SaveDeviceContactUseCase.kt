/*
 * Writes one business-card style Contact into the device address book through the contacts
 * provider. execute first checks WRITE_CONTACTS and returns Error without touching the provider if
 * that permission is missing. It then inserts a raw contact row tagged with a fixed account type
 * and the given user name, and reads back that row's id. One Data insert is built for the name,
 * plus one for each non-empty field, and every one of them references that id. The data rows go to
 * the provider in a single applyBatch call, while the raw contact insert happens earlier, on its
 * own.
 */
package net.norrilor.moonshot_one.contactSender

import android.Manifest
import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.provider.ContactsContract
import androidx.core.content.ContextCompat
import javax.inject.Inject
import net.norrilor.moonshot_one.misc.Contact

/**
 * デバイスのアドレス帳へのコンタクトの保存
 */
class SaveDeviceContactUseCase @Inject constructor(
        private val context: Context,
        private val contentResolver: ContentResolver
) {
    // 処理の成否を示す
    enum class Result {
        // 成功
        Success,
        // エラー
        Error,
        /**
         * The semicolon ends the enum entries so that a member function can follow them.
         */
        ;
        fun isSuccess(): Boolean =  this==Success
    }

    /**
     * アドレス帳の登録
     * @param contact アドレス帳に登録するコンタクト
     */
    fun execute(userName: String, contact: Contact): Result {
        // PackageManager.PERMISSION_GRANTED=0
        if (ContextCompat.checkSelfPermission(this.context,
                Manifest.permission.WRITE_CONTACTS) != PERMISSION_GRANTED) {
            // Returning before any insert means that a denied permission leaves the address book
            // unchanged.
            return Result.Error;
        }

            // Each raw contact created here gets this account type, with the caller's userName as
            // its account name, so these contacts are grouped under that account in the provider.
            val CUSTOM_ACCOUNT_TYPE = "com.welrerio.scantosalesforce"

            val uri = ContactsContract.RawContacts.CONTENT_URI
            val values = ContentValues()
            values.put(ContactsContract.RawContacts.ACCOUNT_TYPE, CUSTOM_ACCOUNT_TYPE);
            values.put(ContactsContract.RawContacts.ACCOUNT_NAME, userName);
            // This insert runs separately, before the batch, because every data row needs the new
            // raw contact's id.
            val rawContactUri = this.contentResolver.insert(uri, values)
            // parseId reads the trailing numeric segment of the returned URI, so a URI ending in
            // /raw_contacts/42 gives 42.
            val rawContactId = ContentUris.parseId(rawContactUri!!)

            // data1は形式を持たない既定のフィールドを
            // data2は、電話番号/メールなどの型を指し、type名から型の種別をもつ

            fun insertContactWithContactId(rawId:Long):ContentProviderOperation.Builder =
                ContentProviderOperation.newInsert(
                    ContactsContract.Data.CONTENT_URI).withValue(
                ContactsContract.Data.RAW_CONTACT_ID, rawId)
            // Builder.withValue returns the same builder, so the withValue calls chained after
            // setMimeType change builder in place, and the later builder.build() sees every value
            // set on it.
            fun setMimeType(builder:ContentProviderOperation.Builder,
                             mimeType:String):ContentProviderOperation.Builder =
                builder.withValue(
                    ContactsContract.Data.MIMETYPE, mimeType)
            // Collects one insert operation for each data row; the whole list is sent to the
            // provider in one batch at the end.
            val ops:ArrayList<ContentProviderOperation> = arrayListOf()

            // ファースト・ラストネーム
            var builder = insertContactWithContactId(rawContactId)
            // The name row is always added, even when both names are empty; DATA2 and DATA3 are
            // the given-name and family-name columns of StructuredName.
            setMimeType(builder, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                ).withValue(
                    ContactsContract.CommonDataKinds.StructuredName.DATA2, contact.firstName
                ).withValue(
                    ContactsContract.CommonDataKinds.StructuredName.DATA3, contact.lastName
                )
            // Because builder was changed in place, this operation carries the raw contact id, the
            // mime type and both names.
            ops.add(builder.build())

            // 会社名・部署+役職
            val companyText = contact.company
            val departmentAndTitleText = contact.departmentAndTitle
            // Company and department/title share one Organization row, which is skipped only when
            // both are empty; each column is set only when its own text is present.
            if (companyText.isNotEmpty() || departmentAndTitleText.isNotEmpty()) {
                builder = insertContactWithContactId(rawContactId)
                setMimeType(builder, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
                ).withValue(
                    ContactsContract.CommonDataKinds.Organization.DATA2,
                    ContactsContract.CommonDataKinds.Organization.TYPE_WORK
                )
                if (companyText.isNotEmpty()) {
                    builder.withValue(
                        ContactsContract.CommonDataKinds.Organization.DATA1, companyText
                    )
                }
                // DATA4 is the Organization title column, so department and title are stored
                // together as a single title value.
                if (departmentAndTitleText.isNotEmpty()) {
                    builder.withValue(
                        ContactsContract.CommonDataKinds.Organization.DATA4, departmentAndTitleText
                    )
                }
                ops.add(builder.build())
            }

            // email
            if (contact.email.isNotEmpty()) {
                // For Email, DATA1 holds the address and DATA2 its type, here a work address.
                builder = insertContactWithContactId(rawContactId)
                setMimeType(builder, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
                ).withValue(
                    ContactsContract.CommonDataKinds.Email.DATA2,
                    ContactsContract.CommonDataKinds.Email.TYPE_WORK
                ).withValue(
                    ContactsContract.CommonDataKinds.Email.DATA1, contact.email
                )
                ops.add(builder.build())
            }

            // TELNUMBER
            if (contact.telNumber.isNotEmpty()) {
                // Telephone, mobile and fax all use the Phone mime type and differ only in DATA2:
                // TYPE_WORK here, then TYPE_MOBILE and TYPE_FAX_WORK below.
                builder = insertContactWithContactId(rawContactId)
                setMimeType(builder, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                ).withValue(
                    ContactsContract.CommonDataKinds.Phone.DATA2,
                    ContactsContract.CommonDataKinds.Phone.TYPE_WORK
                ).withValue(
                    ContactsContract.CommonDataKinds.Phone.DATA1, contact.telNumber
                )
                ops.add(builder.build())
            }

            // MOBILENUMBER
            if (contact.mobileNumber.isNotEmpty()) {
                builder = insertContactWithContactId(rawContactId)
                setMimeType(builder, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                ).withValue(
                    ContactsContract.CommonDataKinds.Phone.DATA2,
                    ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
                ).withValue(
                    ContactsContract.CommonDataKinds.Phone.DATA1, contact.mobileNumber
                )
                ops.add(builder.build())
            }

            // FAX
            if (contact.fax.isNotEmpty()) {
                builder = insertContactWithContactId(rawContactId)
                setMimeType(builder, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                ).withValue(
                    ContactsContract.CommonDataKinds.Phone.DATA2,
                    ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK
                ).withValue(
                    ContactsContract.CommonDataKinds.Phone.DATA1, contact.fax
                )
                ops.add(builder.build())
            }

            // ADSZIP
            if (contact.adsZip.isNotEmpty()) {
                // DATA9 is the postcode column of StructuredPostal. The zip and the address below
                // go into two separate work-type postal rows, so a contact with both gets two work
                // addresses.
                builder = insertContactWithContactId(rawContactId)
                setMimeType(builder, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE
                ).withValue(
                    ContactsContract.CommonDataKinds.StructuredPostal.DATA2,
                    ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK
                ).withValue(
                    ContactsContract.CommonDataKinds.StructuredPostal.DATA9, contact.adsZip
                )
                ops.add(builder.build())
            }

            // ADS
            if (contact.address.isNotEmpty()) {
                // DATA1 is the formatted-address column, so the whole address text is stored as
                // one value rather than split into street and city.
                builder = insertContactWithContactId(rawContactId)
                setMimeType(builder, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE
                ).withValue(
                    ContactsContract.CommonDataKinds.StructuredPostal.DATA2,
                    ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK
                ).withValue(
                    ContactsContract.CommonDataKinds.StructuredPostal.DATA1, contact.address
                )
                ops.add(builder.build())
            }

            // WEBSITE
            if (contact.webSite.isNotEmpty()) {
                // For Website, DATA1 holds the URL, and it is marked as a work site.
                builder = insertContactWithContactId(rawContactId)
                setMimeType(builder, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE
                ).withValue(
                    ContactsContract.CommonDataKinds.Website.DATA2,
                    ContactsContract.CommonDataKinds.Website.TYPE_WORK
                ).withValue(
                    ContactsContract.CommonDataKinds.Website.DATA1, contact.webSite
                )
                ops.add(builder.build())
            }

            if (ops.size > 0) {
                // All collected data rows are applied together under the contacts authority.
                this.contentResolver.applyBatch(ContactsContract.AUTHORITY, ops)
            }

            // Success here means the permission check passed and applyBatch returned without
            // throwing; the per-operation results are not inspected.
            return Result.Success
    }
}
