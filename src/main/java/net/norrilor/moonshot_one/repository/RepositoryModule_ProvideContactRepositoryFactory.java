package net.norrilor.moonshot_one.repository;

import android.content.Context;

import e.c.c_2;

import f.a.a;

import net.norrilor.moonshot_one.repository.room.UnsentContactEntityDao;

public final class RepositoryModule_ProvideContactRepositoryFactory implements a {
  private final RepositoryModule module;

  private final a<UnsentContactEntityDao> unsentContactEntityDaoProvider;

  private final a<Context> contextProvider;

  public RepositoryModule_ProvideContactRepositoryFactory(RepositoryModule module,
      a<UnsentContactEntityDao> unsentContactEntityDaoProvider,
      a<Context> contextProvider) {
    this.module = module;
    this.unsentContactEntityDaoProvider = unsentContactEntityDaoProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ContactRepository get() {
    // Both providers are read on every call, the DAO before the context, and nothing is cached.
    return provideContactRepository(module, unsentContactEntityDaoProvider.get(), contextProvider.get());
  }

  public static RepositoryModule_ProvideContactRepositoryFactory create(RepositoryModule module,
      a<UnsentContactEntityDao> unsentContactEntityDaoProvider,
      a<Context> contextProvider) {
    return new RepositoryModule_ProvideContactRepositoryFactory(module, unsentContactEntityDaoProvider, contextProvider);
  }

  /**
   * The module builds the ContactRepository from the same DAO and context that
   * ContactRepositoryImpl_Factory takes, and returns the interface type. The message passed to
   * c_2.c states a null result is not allowed.
   */
  public static ContactRepository provideContactRepository(RepositoryModule instance,
      UnsentContactEntityDao unsentContactEntityDao, Context context) {
    ContactRepository repository = instance.provideContactRepository(unsentContactEntityDao, context);
    c_2.c(repository, "Cannot return null from a non-@Nullable @Provides method");
    return repository;
  }
}
