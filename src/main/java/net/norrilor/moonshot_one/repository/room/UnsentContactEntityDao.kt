/*
 * Suspending queries over the contact table, keyed by the contact id string. Insert with REPLACE
 * overwrites any row with the same id, while update changes only an existing row.
 */
package net.norrilor.moonshot_one.repository.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface UnsentContactEntityDao {
    @Query("SELECT * from contact where id = :id")
    suspend fun getById(id: String): UnsentContactEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(contact: UnsentContactEntity)

    @Update
    suspend fun update(contact: UnsentContactEntity)

    @Query("SELECT * FROM contact")
    suspend fun getAllAsList(): MutableList<UnsentContactEntity>

    @Query("DELETE FROM contact")
    suspend fun deleteAll()

    @Query("DELETE FROM contact WHERE id = :id")
    suspend fun delete(id: String)
}
