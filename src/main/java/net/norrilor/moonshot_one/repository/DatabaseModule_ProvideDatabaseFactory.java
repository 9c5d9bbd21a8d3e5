/*
 * Supplies the Database by calling DatabaseModule.provideDatabase with the application Context
 * from the stored provider. get resolves the context on every call and goes through the static
 * provideDatabase. That method rejects a null result from the module with
 * Preconditions.checkNotNull, so callers never receive null.
 */
package net.norrilor.moonshot_one.repository;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.norrilor.moonshot_one.repository.room.Database;

public final class DatabaseModule_ProvideDatabaseFactory implements Provider {
  private final DatabaseModule module;

  private final Provider<Context> appContextProvider;

  public DatabaseModule_ProvideDatabaseFactory(DatabaseModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public Database get() {
    return provideDatabase(module, appContextProvider.get());
  }

  public static DatabaseModule_ProvideDatabaseFactory create(DatabaseModule module,
      Provider<Context> appContextProvider) {
    return new DatabaseModule_ProvideDatabaseFactory(module, appContextProvider);
  }

  public static Database provideDatabase(DatabaseModule instance, Context appContext) {
    // Whether each call opens a new database or returns a shared one is decided by the module or
    // by this provider's scoping, not here.
    Database database = instance.provideDatabase(appContext);
    Preconditions.checkNotNull(database, "Cannot return null from a non-@Nullable @Provides method");
    return database;
  }
}
