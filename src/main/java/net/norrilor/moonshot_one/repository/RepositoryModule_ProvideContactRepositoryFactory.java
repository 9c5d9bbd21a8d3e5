/*
 * Supplies the ContactRepository interface by passing an UnsentContactEntityDao and a Context to
 * RepositoryModule.provideContactRepository. The constructor keeps the module and both providers.
 * get resolves the DAO first and the context second, then calls the static
 * provideContactRepository. That method rejects a null repository with Preconditions.checkNotNull.
 */
package net.norrilor.moonshot_one.repository;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.norrilor.moonshot_one.repository.room.UnsentContactEntityDao;

public final class RepositoryModule_ProvideContactRepositoryFactory implements Provider {
  private final RepositoryModule module;

  /**
   * The DAO can come from a provider such as DatabaseModule_ProvideUnsentContactEntityDaoFactory,
   * which yields this type.
   */
  private final Provider<UnsentContactEntityDao> unsentContactEntityDaoProvider;

  private final Provider<Context> contextProvider;

  public RepositoryModule_ProvideContactRepositoryFactory(RepositoryModule module,
      Provider<UnsentContactEntityDao> unsentContactEntityDaoProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.unsentContactEntityDaoProvider = unsentContactEntityDaoProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ContactRepository get() {
    // The arguments follow the module method's order, DAO then context. Both are resolved again on
    // every get, so nothing from an earlier call is reused here.
    return provideContactRepository(module, unsentContactEntityDaoProvider.get(), contextProvider.get());
  }

  public static RepositoryModule_ProvideContactRepositoryFactory create(RepositoryModule module,
      Provider<UnsentContactEntityDao> unsentContactEntityDaoProvider,
      Provider<Context> contextProvider) {
    return new RepositoryModule_ProvideContactRepositoryFactory(module, unsentContactEntityDaoProvider, contextProvider);
  }

  /**
   * The module builds the ContactRepository from the same DAO and context that
   * ContactRepositoryImpl_Factory takes, and returns the interface type. The message passed to
   * Preconditions.checkNotNull states a null result is not allowed.
   */
  public static ContactRepository provideContactRepository(RepositoryModule instance,
      UnsentContactEntityDao unsentContactEntityDao, Context context) {
    ContactRepository repository = instance.provideContactRepository(unsentContactEntityDao, context);
    // A null repository throws a NullPointerException with this message, so callers of get never
    // see null.
    Preconditions.checkNotNull(repository, "Cannot return null from a non-@Nullable @Provides method");
    return repository;
  }
}
