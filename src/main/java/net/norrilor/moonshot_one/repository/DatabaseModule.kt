/*
 * Builds the Room database and hands out its DAOs. It also stores each DAO in a field on
 * OCRWorker, so OCRWorker has them only after these provider methods have run.
 */
package net.norrilor.moonshot_one.repository

import android.content.Context
import androidx.room.Room
import net.norrilor.moonshot_one.ocr.OCRWorker
import net.norrilor.moonshot_one.repository.room.Database
import net.norrilor.moonshot_one.repository.room.OCRJobDao
import net.norrilor.moonshot_one.repository.room.UnsentContactEntityDao

class DatabaseModule {

    fun provideDatabase(
        appContext: Context
    ): Database {
        // Each call builds a new database instance on the file named here.
        return Room.databaseBuilder(appContext, Database::class.java, "database-name")
            .build()
    }

    fun provideOCRJobDao(database: Database): OCRJobDao {
        return database.ocrJobDao().also {
            OCRWorker.ocrJobDao = it
        }
    }

    fun provideUnsentContactEntityDao(database: Database): UnsentContactEntityDao {
        return database.unsentContactEntityDao().also {
            OCRWorker.unsentContactEntityDao = it
        }
    }
}
