/*
 * Supplies the AppConfig from RepositoryModule.provideAppConfig, which takes no inputs, so this
 * factory holds only the module. get delegates to the static provideAppConfig each time. A null
 * config from the module fails the Preconditions.checkNotNull check instead of reaching the
 * caller.
 */
package net.norrilor.moonshot_one.repository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.norrilor.moonshot_one.AppConfig;

public final class RepositoryModule_ProvideAppConfigFactory implements Provider {
  private final RepositoryModule module;

  public RepositoryModule_ProvideAppConfigFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public AppConfig get() {
    // Nothing is cached here; each get calls the module again.
    return provideAppConfig(module);
  }

  public static RepositoryModule_ProvideAppConfigFactory create(RepositoryModule module) {
    return new RepositoryModule_ProvideAppConfigFactory(module);
  }

  /**
   * The message passed to Preconditions.checkNotNull states that provideAppConfig must not return null.
   */
  public static AppConfig provideAppConfig(RepositoryModule instance) {
    AppConfig config = instance.provideAppConfig();
    Preconditions.checkNotNull(config, "Cannot return null from a non-@Nullable @Provides method");
    return config;
  }
}
