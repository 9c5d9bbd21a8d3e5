package net.norrilor.moonshot_one.repository;

import e.c.c_2;

import f.a.a;

import net.norrilor.moonshot_one.repository.room.Database;
import net.norrilor.moonshot_one.repository.room.OCRJobDao;

public final class DatabaseModule_ProvideOCRJobDaoFactory implements a {
  private final DatabaseModule module;

  private final a<Database> databaseProvider;

  public DatabaseModule_ProvideOCRJobDaoFactory(DatabaseModule module,
      a<Database> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  /**
   * A database is requested on every get(), so how long the DAO's database lives follows that
   * provider.
   */
  @Override
  public OCRJobDao get() {
    return provideOCRJobDao(module, databaseProvider.get());
  }

  public static DatabaseModule_ProvideOCRJobDaoFactory create(DatabaseModule module,
      a<Database> databaseProvider) {
    return new DatabaseModule_ProvideOCRJobDaoFactory(module, databaseProvider);
  }

  /**
   * The module derives the DAO from the given database; the message passed to c_2.c states it must
   * not be null.
   */
  public static OCRJobDao provideOCRJobDao(DatabaseModule instance, Database database) {
    OCRJobDao dao = instance.provideOCRJobDao(database);
    c_2.c(dao, "Cannot return null from a non-@Nullable @Provides method");
    return dao;
  }
}
