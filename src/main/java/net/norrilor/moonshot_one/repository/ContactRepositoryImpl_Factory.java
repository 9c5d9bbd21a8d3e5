package net.norrilor.moonshot_one.repository;

import android.content.Context;

import f.a.a;

import net.norrilor.moonshot_one.repository.room.UnsentContactEntityDao;

public final class ContactRepositoryImpl_Factory implements a {
  private final a<UnsentContactEntityDao> unsentContactEntityDaoProvider;

  private final a<Context> contextProvider;

  public ContactRepositoryImpl_Factory(
      a<UnsentContactEntityDao> unsentContactEntityDaoProvider,
      a<Context> contextProvider) {
    this.unsentContactEntityDaoProvider = unsentContactEntityDaoProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Both providers are queried on every call, the DAO first, then the context, and a new
   * ContactRepositoryImpl is built each time.
   */
  @Override
  public ContactRepositoryImpl get() {
    return newInstance(unsentContactEntityDaoProvider.get(), contextProvider.get());
  }

  public static ContactRepositoryImpl_Factory create(
      a<UnsentContactEntityDao> unsentContactEntityDaoProvider,
      a<Context> contextProvider) {
    return new ContactRepositoryImpl_Factory(unsentContactEntityDaoProvider, contextProvider);
  }

  /**
   * The argument order follows the ContactRepositoryImpl constructor; keep the two in step if
   * either changes.
   */
  public static ContactRepositoryImpl newInstance(UnsentContactEntityDao unsentContactEntityDao,
      Context context) {
    return new ContactRepositoryImpl(unsentContactEntityDao, context);
  }
}
