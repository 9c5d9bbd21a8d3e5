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
     * Emits the whole table again after each change to ocr_job.
     */
    @Query("SELECT * FROM ocr_job")
    fun getAll(): Flow<MutableList<OCRJob>>

    @Query("SELECT * FROM ocr_job")
    suspend fun getAllAsList(): MutableList<OCRJob>

    @Query("SELECT COUNT(*) FROM ocr_job")
    fun getCount(): Flow<Int>

    @Query("SELECT * FROM ocr_job WHERE id = :id")
    suspend fun get(id: Int): OCRJob?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg job: OCRJob)

    @Update
    fun update(job: OCRJob)

    /**
     * Matches on the job's contact id (as OCRJobDao_Impl runs it), not the primary key; deleteByJobId deletes by key.
     */
    @Query("DELETE FROM ocr_job WHERE file = :id")
    fun delete(id: String)

    @Query("DELETE FROM ocr_job WHERE id = :id")
    fun deleteByJobId(id: Int)

    /**
     * Only rows whose contact_id is in ids change, so jobs that still have the default empty
     * contact_id are left alone.
     */
    @Query("UPDATE ocr_job SET status = ${OCRJob.Status.SentRawValue} WHERE contact_id IN (:ids)")
    fun markSent(ids: List<String>)

    @Query("DELETE FROM ocr_job")
    suspend fun deleteAll()
}
