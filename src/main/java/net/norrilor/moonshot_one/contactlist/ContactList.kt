/*
 * Keeps contacts in an encrypted JSON file, read and written through Encrypt streams with a Moshi
 * list adapter, and mirrors them in the shared items list. read loads the file into items, while
 * save, delete and deleteAll write items back. append and modify instead load the file afresh,
 * merge the given contacts into that copy and write it, leaving items untouched. Images stored for
 * contacts are moved or removed through ImageManager alongside these changes.
 */
package net.norrilor.moonshot_one.contactlist

import android.content.Context
import android.text.SpannableStringBuilder

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.io.FileNotFoundException
import java.io.IOException

import net.norrilor.moonshot_one.misc.Contact
import net.norrilor.moonshot_one.misc.Encrypt
import net.norrilor.moonshot_one.misc.ImageManager

class ContactList {
    companion object {
        var items = ArrayList<Contact>()

        /**
         * read calls this without ifMissing, so a missing file gives null there and items stays as
         * it is; append and modify pass an empty list so they start from nothing.
         */
        private fun parseJson(context: Context, ifMissing: ArrayList<Contact>? = null): ArrayList<Contact>? {
            val json: String =
                try {
                    val stringBuilder = SpannableStringBuilder()
                    val inputStream = Encrypt.inputStream(context, ContactFileName)
                    val reader = inputStream.bufferedReader()
                    val iterator: Iterator<String> = reader.lineSequence().iterator()
                    while(iterator.hasNext()) {
                        // A newline follows every line, so only a file with no lines gives the
                        // empty string that becomes null below.
                        stringBuilder.append(iterator.next() + "\n")
                    }
                    reader.close()
                    inputStream.close()
                    stringBuilder.toString()
                } catch (e: FileNotFoundException) {
                    // This return leaves parseJson at once with ifMissing and skips parsing.
                    return ifMissing
                } catch (e: IOException) {
                    // The empty text returned here is turned into null by the check below.
                    e.printStackTrace()
                    ""
                }
            // A missing file gives ifMissing; null covers an unreadable file as well as text that
            // fails to parse.
            if (json.isEmpty()) return null
            return try {
                val jsonAdapter: JsonAdapter<List<Contact>> = Moshi.Builder()
                    .build()
                    .adapter(
                        Types.newParameterizedType(
                            List::class.java,
                            Contact::class.java
                        )
                    )
                // The result is cast to ArrayList; any exception here, whether from parsing or
                // from the cast, is printed and gives null.
                jsonAdapter.fromJson(json) as ArrayList<Contact>?
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Every failure is printed and swallowed, so callers can't tell whether the write took
         * place.
         */
        private fun saveList(context: Context, list: ArrayList<Contact>) {
            try {
                val jsonAdapter: JsonAdapter<List<Contact>> = Moshi.Builder()
                    .build()
                    .adapter(
                        Types.newParameterizedType(
                            List::class.java,
                            Contact::class.java
                        )
                    )
                val jsonString: String = jsonAdapter.toJson(list)
                val outputStream = Encrypt.outputStream(context, ContactFileName)
                // Kotlin's toByteArray encodes as UTF-8 by default.
                outputStream.write(jsonString.toByteArray())
                outputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Stored contacts with a matching id are replaced; the remaining new ones are appended.
        fun append(context: Context, list: ArrayList<Contact>) {
            // A stored file that can't be read is left as it is, not overwritten.
            val allItems: ArrayList<Contact> = parseJson(context, arrayListOf()) ?: return
            // Both lists are copies, so the caller's list is not changed by the removals below.
            val tmpList: ArrayList<Contact> = ArrayList(list)
            val tmpDuplicated: ArrayList<String> = arrayListOf()

            tmpList.forEach {
                tmpDuplicated.add(it.id)
            }

            // Example: stored [a, b] and incoming [b2, c] with b2 sharing b's id. b2 replaces b
            // and leaves tmpList, so [c] is appended and the file holds [a, b2, c]. Because a
            // matched id is removed, only the first stored contact with that id is replaced.
            allItems.forEachIndexed { i, item ->
                if(tmpDuplicated.contains(item.id)) {
                    val index = tmpDuplicated.indexOf(item.id)
                    allItems[i] = tmpList[index]
                    tmpDuplicated.removeAt(index)
                    tmpList.removeAt(index)
                }
            }
            // Only contacts new to the file have their images moved; the ones that replaced stored
            // contacts are not passed.
            ImageManager.move(context, tmpList)
            allItems.addAll(tmpList)
            saveList(context, allItems)
        }

        // Replaces stored contacts that share an ID with the given ones.
        fun modify(context: Context, contacts: ArrayList<Contact>) {
            // A stored file that can't be read is left as it is, not overwritten.
            val allItems: ArrayList<Contact> = parseJson(context, arrayListOf()) ?: return

            // Every stored contact with the same ID is replaced, and a later incoming
            // contact wins over an earlier one. Incoming contacts with no match are dropped.
            contacts.forEach { item ->
                allItems.forEachIndexed { index, contact ->
                    if (contact.id == item.id) {
                        allItems[index] = item
                    }
                }
            }
            saveList(context, allItems)
        }

        /**
         * A missing, unreadable or unparsable file leaves items unchanged instead of emptying it.
         */
        fun read(context: Context) {
            val list = parseJson(context)
            if(list != null) {
                items = list
            }
        }

        fun save(context: Context) {
            saveList(context, this.items)
        }

        fun deleteAll(context: Context) {
            ImageManager.removeAll(context)
            items.clear()
            saveList(context, items)
        }

        /**
         * The file is rewritten even when no contact has this id.
         */
        fun delete(context: Context, id: String) {
            get(id)?.let { item ->
                ImageManager.remove(context, item.imageID)
                ImageManager.remove(context, item.extImageID)
                items.remove(item)
            }
            saveList(context, items)

        }

        /**
         * A linear scan that returns the first contact with this id, or null.
         */
        fun get(id: String): Contact? {
            items.forEach {
                if(it.id == id)
                    return it
            }
            return null
        }

        private const val ContactFileName = "contacts.json"

        /**
         * Changes memory only, at the first match; a null contact or an unknown id changes
         * nothing, and nothing reaches the file until save runs.
         */
        fun updateItem(contact: Contact?) {
            contact?.let {
                repeat(items.size) {
                    if(items[it].id == contact.id) {
                        items[it] = contact
                        return
                    }
                }
            }
        }
    }
}
