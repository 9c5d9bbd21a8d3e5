/*
 * Room database that holds the OCR job and unsent contact tables and exposes one DAO for each.
 */
package net.norrilor.moonshot_one.repository.room

import androidx.room.RoomDatabase

@androidx.room.Database(entities = [OCRJob::class, UnsentContactEntity::class], version = 1)
abstract class Database: RoomDatabase() {
    abstract fun ocrJobDao(): OCRJobDao
    abstract fun unsentContactEntityDao(): UnsentContactEntityDao
}
