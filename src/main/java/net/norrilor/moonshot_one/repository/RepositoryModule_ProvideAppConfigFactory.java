package net.norrilor.moonshot_one.repository;

import e.c.c_2;

import f.a.a;

import net.norrilor.moonshot_one.AppConfig;

public final class RepositoryModule_ProvideAppConfigFactory implements a {
  private final RepositoryModule module;

  public RepositoryModule_ProvideAppConfigFactory(RepositoryModule module) {
    this.module = module;
  }

  /**
   * The config depends on nothing but the module, and it is fetched anew on every call.
   */
  @Override
  public AppConfig get() {
    return provideAppConfig(module);
  }

  public static RepositoryModule_ProvideAppConfigFactory create(RepositoryModule module) {
    return new RepositoryModule_ProvideAppConfigFactory(module);
  }

  /**
   * The message passed to c_2.c states that provideAppConfig must not return null.
   */
  public static AppConfig provideAppConfig(RepositoryModule instance) {
    AppConfig config = instance.provideAppConfig();
    c_2.c(config, "Cannot return null from a non-@Nullable @Provides method");
    return config;
  }
}
