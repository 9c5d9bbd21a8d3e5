/*
 * Creates the repository-layer objects from a context and a DAO. Every call returns a new
 * instance, except the content resolver, which comes from the context.
 */
package net.norrilor.moonshot_one.repository

import android.content.ContentResolver
import android.content.Context
import net.norrilor.moonshot_one.AppConfig
import net.norrilor.moonshot_one.AppConfigImpl
import net.norrilor.moonshot_one.repository.room.UnsentContactEntityDao

class RepositoryModule {

    fun provideAppConfig(): AppConfig {
        return AppConfigImpl()
    }

    fun provideCommonPreference(context: Context): CommonPreference {
        return CommonPreferenceImpl(context)
    }

    /**
     * The repository reads and writes unsent contacts through the DAO passed in.
     */
    fun provideContactRepository(  unsentContactEntityDao: UnsentContactEntityDao,
                                   context: Context): ContactRepository {
        return ContactRepositoryImpl(unsentContactEntityDao, context)
    }

    fun provideContentResolver(context: Context): ContentResolver {
        return context.contentResolver
    }
}
