/*
 * Supplies an OCRJobDao taken from the Database through DatabaseModule.provideOCRJobDao. The
 * database comes from a Provider<Database>, such as DatabaseModule_ProvideDatabaseFactory. Each
 * get first resolves the database and then asks the module for the DAO.
 */
package net.norrilor.moonshot_one.repository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.norrilor.moonshot_one.repository.room.Database;
import net.norrilor.moonshot_one.repository.room.OCRJobDao;

public final class DatabaseModule_ProvideOCRJobDaoFactory implements Provider {
  private final DatabaseModule module;

  private final Provider<Database> databaseProvider;

  public DatabaseModule_ProvideOCRJobDaoFactory(DatabaseModule module,
      Provider<Database> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public OCRJobDao get() {
    // The database is resolved inside get rather than in the constructor, so it is not requested
    // until a DAO is.
    return provideOCRJobDao(module, databaseProvider.get());
  }

  public static DatabaseModule_ProvideOCRJobDaoFactory create(DatabaseModule module,
      Provider<Database> databaseProvider) {
    return new DatabaseModule_ProvideOCRJobDaoFactory(module, databaseProvider);
  }

  /**
   * The module derives the DAO from the given database; the message passed to Preconditions.checkNotNull states it must
   * not be null.
   */
  public static OCRJobDao provideOCRJobDao(DatabaseModule instance, Database database) {
    OCRJobDao dao = instance.provideOCRJobDao(database);
    // A null DAO makes this throw a NullPointerException carrying the message, rather than handing
    // null to the caller.
    Preconditions.checkNotNull(dao, "Cannot return null from a non-@Nullable @Provides method");
    return dao;
  }
}
