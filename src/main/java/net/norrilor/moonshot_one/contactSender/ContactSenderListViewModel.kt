/*
 * Keeps the list shown on the contact-sending screen, where each post puts the cached OCR job rows
 * from Room first, then the contacts held in memory by ContactList. reloadContacts refills the job
 * cache from ocrJobDao and runs once at construction on the IO dispatcher. append, replaceContacts
 * and deleteItem change ContactList or the cache and repost without reading the jobs again.
 * Sending takes contacts from ContactList and the unsent-contact table, sentSuccess marks their
 * jobs sent, and onFinish or keepOnlyFailed then removes the sent rows from Room.
 */
package net.norrilor.moonshot_one.contactSender

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.resume

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import net.norrilor.moonshot_one.contactlist.ContactList
import net.norrilor.moonshot_one.contactlist.ContactListItem
import net.norrilor.moonshot_one.contactlist.ContactListViewModel
import net.norrilor.moonshot_one.extensions.combineLatest
import net.norrilor.moonshot_one.extensions.checkAllMatched
import net.norrilor.moonshot_one.misc.Contact
import net.norrilor.moonshot_one.misc.ContactId
import net.norrilor.moonshot_one.misc.contactId
import net.norrilor.moonshot_one.misc.ImageManager
import net.norrilor.moonshot_one.repository.ContactRepository
import net.norrilor.moonshot_one.repository.room.OCRJob
import net.norrilor.moonshot_one.repository.room.OCRJobDao
import net.norrilor.moonshot_one.repository.room.UnsentContactEntityDao

class ContactSenderListViewModel(
    private val ocrJobDao: OCRJobDao,
    private val unsentContactEntityDao: UnsentContactEntityDao,
    private val contactRepository: ContactRepository,
    private val isResend: Boolean
): ViewModel(), ContactListViewModel {

    /**
     * Filled by reloadContacts on the IO dispatcher and changed or read by other callers on their
     * own threads, so a copy-on-write list gives each post a stable snapshot to concatenate.
     */
    private val ocrJobItems = CopyOnWriteArrayList<ContactListItem>()
    private val _items = MutableLiveData<List<ContactListItem>>()
    override val items: LiveData<List<ContactListItem>>
        get() = _items

    val itemCount: LiveData<Int> = Transformations.map(items) { items -> items.size }

    /**
     * True while any job is INITIALIZED, ENQUEUED or RUNNING, since only those statuses become
     * OCRProcessing rows.
     */
    val isProcessing: LiveData<Boolean> = Transformations.map(items) { items -> items.any { it is ContactListItem.OCRProcessing } }

    /**
     * isProcessing is compared with false, so a null value keeps the button off. A list that holds
     * only error rows, or nothing, also keeps it off.
     */
    val isUploadButtonEnabled: LiveData<Boolean> = Transformations.map(isProcessing.combineLatest(items)) { (isProcessing, items) ->
        isProcessing == false && items.orEmpty().any { it is ContactListItem.Contact }
    }

    init {
        viewModelScope.launch(Dispatchers.IO) { 
            reloadContacts()
        }
    }

    override fun getItem(index: Int): ContactListItem {
        // Throws if no list has been posted yet or the index is out of range, so callers must stay
        // within getItemCount.
        return _items.value?.get(index)!!
    }

    override fun getItemCount(): Int {
        // postValue applies its value later on the main thread, so right after a post this can
        // still report the previous size.
        return items.value?.size ?: 0
    }

    override fun deleteItem(itemId: ContactListItem.ItemId, context: Context) {
        when (itemId) {
            is ContactListItem.ItemId.ContactId -> {
                // Only the list in memory: ContactList.delete would write it over the sent
                // contacts' file, and these contacts reach that file only when they are sent.
                ContactList.items.removeAll { it.id == itemId.id.rawValue }
                // A ContactId row can have both a job row and an unsent-contact row, so both are
                // removed. A JobId removes only the job row.
                viewModelScope.launch {
                    deleteFromRoom(itemId.id)
                }
            }
            is ContactListItem.ItemId.JobId -> {
                viewModelScope.launch {
                    deleteFromRoom(itemId.id)
                }
            }
        }.checkAllMatched

        // The Room deletes above are launched and may finish after this post, so the deleted row
        // leaves the cached job rows here.
        ocrJobItems.removeAll { (it as? ContactListItem.HasItemId)?.itemId == itemId }
        _items.postValue(ocrJobItems + getOnmemoryContactListItems())
    }

    override suspend fun getContact(id: ContactId): Contact? {
        // Memory is checked first. Because getContactFromRoom uses !!, an id found in neither
        // place throws instead of returning null.
        return ContactList.get(id.rawValue) ?: getContactFromRoom(id)
    }

    // ContactListに新しい名刺を追加する
    fun append(context: Context, contactList: ArrayList<Contact>) {
        ContactList.append(context, contactList)

        _items.postValue(ocrJobItems + getOnmemoryContactListItems())
    }

    // 名刺交換で送る名刺を取得
    suspend fun getSendContacts(): List<Contact> =
        withContext(Dispatchers.IO) {
            // Reads every unsent row on the IO dispatcher.
            val unsentContacts = unsentContactEntityDao.getAllAsList().map {
                it.toContact()
            }
            // In-memory contacts come first, then the unsent rows. An id present in both sources
            // is returned twice.
            suspendCancellableCoroutine<List<Contact>> { continuation ->
                continuation.resume(ContactList.items + unsentContacts)
            }
        }

    // 送信が完了したら呼ぶ
    suspend fun onFinish(context: Context) {
        // One snapshot of the jobs is taken here and used by all of the filters below.
        val jobs = ocrJobDao.getAllAsList()

        // 送信済みのデータ削除
        jobs.filter { it.status == OCRJob.Status.SENT }.forEach {
            // Removes both the job row and the unsent-contact row that share this contact id.
            deleteFromRoom(it.asContactId)
        }

        // 失敗したデータをOCRJobから削除
        jobs.filter { it.status == OCRJob.Status.FAILED }.forEach {
            // Only the job row is removed, so any contact row with the same id stays.
            ocrJobDao.deleteByJobId(it.id)
        }

        // A resend stops here, so image files and ContactList are left as they were.
        if (isResend) {
            return
        }

        // 処理成功かつ未送信のデータ画像を削除
        jobs.minus(jobs.filter { it.status == OCRJob.Status.SENT })
            .filter { it.status == OCRJob.Status.SUCCEED }
            .map { contactRepository.getContact(it.asContactId)!! }
            .map { listOf(it.imageID, it.extImageID) }
            .flatten()
            .filter(String::isNotEmpty)
            .toSet()
            .let {
                // Gets the set of non-empty image ids from SUCCEED jobs' contacts, with duplicates
                // merged. The !! throws if the repository has no contact for such a job.
                ImageManager.clearCacheDir(context, it)
            }

        // ContactListを空にする
        replaceContacts(arrayListOf())
    }

    private suspend fun markSent(ids: List<ContactId>) = withContext(Dispatchers.IO) {
        ocrJobDao.markSent(ids.map { it.rawValue })
    }

    private fun getOnmemoryContactListItems(): List<ContactListItem> {
        return ContactList.items.map { toContactListItem(it) }
    }

    private fun toContactListItem(contact: Contact): ContactListItem {
        return ContactListItem.Contact(contact)
    }

    private suspend fun getContactFromRoom(id: ContactId): Contact {
        // Throws when no unsent row has this id.
        return unsentContactEntityDao.getById(id.rawValue)!!.toContact()
    }

    suspend fun reloadContacts() = withContext(Dispatchers.IO) {

        // The cache is cleared and refilled, and each job is mapped by its status.
        ocrJobItems.clear()

        ocrJobItems.addAll(ocrJobDao.getAllAsList().map { toContactListItem(it) })

        _items.postValue(ocrJobItems + getOnmemoryContactListItems())
    }

    private suspend fun toContactListItem(job: OCRJob): ContactListItem {
        return when(job.status) {
            OCRJob.Status.INITIALIZED,
            OCRJob.Status.ENQUEUED,
            OCRJob.Status.RUNNING -> {
                // Carries the job id and file so that a pending row can be shown before any
                // contact exists.
                ContactListItem.OCRProcessing(job.asId, job.asFile)
            }
            OCRJob.Status.SUCCEED,
            OCRJob.Status.SENT -> {
                // Both statuses load the contact from the unsent table, so a missing row throws
                // here.
                ContactListItem.Contact(getContactFromRoom(job.asContactId))
            }
            OCRJob.Status.FAILED -> {
                ContactListItem.OCRError(job.asId, job.asFile)
            }
        }
    }

    // 名刺交換成功時　送信済みとしてマークする
    suspend fun sentSuccess(contactList: List<Contact>) {
        markSent(contactList.map(Contact::contactId))
    }

    /**
     * After a send that failed for the contacts with these ids: the others were sent, so they
     * leave the list and Room, and only the failed ones stay to be sent again.
     */
    suspend fun keepOnlyFailed(failedIds: List<String?>, context: Context) {
        // Example: failedIds [b], with a and b in memory and c in Room, gives sent = [a, c]. Both
        // of those are deleted from Room, and ContactList keeps only b.
        val sent = getSendContacts().filter { it.id !in failedIds }
        sent.forEach { deleteFromRoom(it.contactId()) }
        // Only ContactList is filtered, so a failed contact that lives in Room stays there and is
        // not moved into memory.
        replaceContacts(ArrayList(ContactList.items.filter { it.id in failedIds }))
        // Rebuilds the job rows after the deletes above.
        reloadContacts()
    }

    /** ContactList入れ替え */
    fun replaceContacts(contacts: ArrayList<Contact>) {
        // Replaces the shared list itself, so every reader of ContactList sees the new contents.
        ContactList.items = contacts

        _items.postValue(ocrJobItems + getOnmemoryContactListItems())
    }

    private suspend fun deleteFromRoom(id: ContactId) {
        withContext(Dispatchers.IO) {
            // Here the job is looked up by the contact's raw id, while the overload below deletes
            // by job id.
            ocrJobDao.delete(id.rawValue)
            unsentContactEntityDao.delete(id.rawValue)
        }
    }

    private suspend fun deleteFromRoom(id: OCRJob.Id) {
        withContext(Dispatchers.IO) {
            ocrJobDao.deleteByJobId(id.id)
        }
    }
}
