/*
 * Constructs ContactRepositoryImpl from an UnsentContactEntityDao and a Context, each resolved
 * from its provider when get is called. create only stores the two providers. get resolves them in
 * argument order, DAO first and then context, and hands them to newInstance, which calls the
 * constructor, so each get yields a new repository.
 */
package net.norrilor.moonshot_one.repository;

import android.content.Context;

import javax.inject.Provider;

import net.norrilor.moonshot_one.repository.room.UnsentContactEntityDao;

public final class ContactRepositoryImpl_Factory implements Provider {
  private final Provider<UnsentContactEntityDao> unsentContactEntityDaoProvider;

  private final Provider<Context> contextProvider;

  public ContactRepositoryImpl_Factory(
      Provider<UnsentContactEntityDao> unsentContactEntityDaoProvider,
      Provider<Context> contextProvider) {
    this.unsentContactEntityDaoProvider = unsentContactEntityDaoProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ContactRepositoryImpl get() {
    return newInstance(unsentContactEntityDaoProvider.get(), contextProvider.get());
  }

  public static ContactRepositoryImpl_Factory create(
      Provider<UnsentContactEntityDao> unsentContactEntityDaoProvider,
      Provider<Context> contextProvider) {
    return new ContactRepositoryImpl_Factory(unsentContactEntityDaoProvider, contextProvider);
  }

  /**
   * Unlike RepositoryModule_ProvideContactRepositoryFactory, this calls the constructor directly
   * and needs no null check, because a constructor cannot return null.
   */
  public static ContactRepositoryImpl newInstance(UnsentContactEntityDao unsentContactEntityDao,
      Context context) {
    return new ContactRepositoryImpl(unsentContactEntityDao, context);
  }
}
