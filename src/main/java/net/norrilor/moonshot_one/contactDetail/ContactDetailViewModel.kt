/*
 * Holds one contact, loaded by id from the repository on the IO dispatcher as soon as the view
 * model is created, and exposes it as LiveData. The image calls turn a picture into a stored image
 * id, or an empty string when the image is removed. They then copy the current contact with that
 * id, save the copy through the repository with the isSending flag, and post it. Those calls read
 * the current value with !!, so they must run only after the first load has posted a contact.
 */
package net.norrilor.moonshot_one.contactDetail

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.norrilor.moonshot_one.misc.Contact
import net.norrilor.moonshot_one.misc.ContactId
import net.norrilor.moonshot_one.misc.ImageManager
import net.norrilor.moonshot_one.repository.ContactRepository

class ContactDetailViewModel(
    private val contactId: ContactId,
    private val contactRepository: ContactRepository,
    val isSending: Boolean,
    private val contentResolver: ContentResolver
) : ViewModel() {
    private val _contact = MutableLiveData<Contact>()
    val contact: LiveData<Contact> = _contact

    init {
        viewModelScope.launch {
            loadContact()
        }
    }

    /**
     * postValue is used because this runs off the main thread, so observers get the value later,
     * on the main thread.
     */
    internal suspend fun loadContact() = withContext(Dispatchers.IO) {
        val contact = contactRepository.getContact(contactId)
        _contact.postValue(contact)
    }

    suspend fun reloadContact() {
        loadContact()
    }

    private fun updateContact(value: String) {
        val newContact = _contact.value!!.copy(extImageID = value)
        viewModelScope.launch {
            contactRepository.updateContact(newContact, isSending)
            _contact.postValue(newContact)
        }
    }

    fun removeExtensionImage(context: Context) {
        ImageManager.remove(context, _contact.value!!.extImageID)
        // Once the image file is removed, an empty string is stored as the image id.
        updateContact("")
    }

    fun attachExtensionImage(uri: Uri, context: Context) {
        // The stream decodes straight to a bitmap, which is resized, and the id that saveCache
        // returns becomes the contact's image id.
        val bitmap = BitmapFactory.decodeStream(contentResolver.openInputStream(uri))
        updateContact(ImageManager.saveCache(context, ImageManager.resizeBitmap(bitmap)))
    }

    fun attachExtensionImage(filePath: String, context: Context) {
        val exif = ExifInterface(filePath)
        // ORIENTATION_NORMAL is the fallback when the file has no orientation tag. The value is
        // passed to resizeBitmap together with the decoded bitmap.
        val orientation =
            exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        val bitmap = BitmapFactory.decodeFile(filePath)
        updateContact(ImageManager.saveCache(context, ImageManager.resizeBitmap(bitmap, orientation)))
    }
}
