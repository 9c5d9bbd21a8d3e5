package net.norrilor.moonshot_one.repository.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface OCRJobDao {
    /**
     * Emits the whole table again after each change to OCRJob.
     */
    @Query("SELECT * FROM OCRJob")
    fun getAll(): Flow<MutableList<OCRJob>>

    @Query("SELECT * FROM OCRJob")
    suspend fun getAllAsList(): MutableList<OCRJob>

    @Query("SELECT COUNT(*) FROM OCRJob")
    fun getCount(): Flow<Int>

    @Query("SELECT * FROM OCRJob WHERE id = :id")
    suspend fun get(id: Int): OCRJob?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg job: OCRJob)

    @Update
    fun update(job: OCRJob)

    /**
     * Matches on the job's contact id, not the primary key; deleteByJobId deletes by key.
     */
    @Query("DELETE FROM OCRJob WHERE contactId = :contactId")
    fun delete(contactId: String)

    @Query("DELETE FROM OCRJob WHERE id = :id")
    fun deleteByJobId(id: Int)

    /**
     * Only rows whose contactId is in ids change, so jobs that still have the default empty
     * contactId are left alone.
     */
    @Query("UPDATE OCRJob SET rawStatus = ${OCRJob.Status.SentRawValue} WHERE contactId IN (:ids)")
    fun markSent(ids: List<String>)

    @Query("DELETE FROM OCRJob")
    suspend fun deleteAll()
}
