package net.norrilor.moonshot_one.repository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.norrilor.moonshot_one.repository.room.Database;
import net.norrilor.moonshot_one.repository.room.UnsentContactEntityDao;

public final class DatabaseModule_ProvideUnsentContactEntityDaoFactory implements Provider {
  private final DatabaseModule module;

  private final Provider<Database> databaseProvider;

  public DatabaseModule_ProvideUnsentContactEntityDaoFactory(DatabaseModule module,
      Provider<Database> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public UnsentContactEntityDao get() {
    // The database provider is asked again on each get(); no DAO is kept between calls.
    return provideUnsentContactEntityDao(module, databaseProvider.get());
  }

  public static DatabaseModule_ProvideUnsentContactEntityDaoFactory create(DatabaseModule module,
      Provider<Database> databaseProvider) {
    return new DatabaseModule_ProvideUnsentContactEntityDaoFactory(module, databaseProvider);
  }

  /**
   * Same contract as the other DAO factory: the module builds the DAO from the database, and the
   * message given to Preconditions.checkNotNull says a null result is not allowed.
   */
  public static UnsentContactEntityDao provideUnsentContactEntityDao(DatabaseModule instance,
      Database database) {
    UnsentContactEntityDao dao = instance.provideUnsentContactEntityDao(database);
    Preconditions.checkNotNull(dao, "Cannot return null from a non-@Nullable @Provides method");
    return dao;
  }
}
