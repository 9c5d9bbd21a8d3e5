/*
 * Supplies a CommonPreference by passing a Context from the stored provider to
 * RepositoryModule.provideCommonPreference. create and the constructor only keep the module and
 * the provider. get resolves the context on each call and goes through the static method, where
 * Preconditions.checkNotNull stops a null preference from reaching callers.
 */
package net.norrilor.moonshot_one.repository;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideCommonPreferenceFactory implements Provider {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  public RepositoryModule_ProvideCommonPreferenceFactory(RepositoryModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public CommonPreference get() {
    // Each get asks the module again, so any sharing of one preference instance comes from the
    // module or the provider's scope, not from this factory.
    return provideCommonPreference(module, contextProvider.get());
  }

  public static RepositoryModule_ProvideCommonPreferenceFactory create(RepositoryModule module,
      Provider<Context> contextProvider) {
    return new RepositoryModule_ProvideCommonPreferenceFactory(module, contextProvider);
  }

  /**
   * The module builds the preference from the context, and the message given to Preconditions.checkNotNull states that
   * null is not allowed.
   */
  public static CommonPreference provideCommonPreference(RepositoryModule instance,
      Context context) {
    CommonPreference preference = instance.provideCommonPreference(context);
    Preconditions.checkNotNull(preference, "Cannot return null from a non-@Nullable @Provides method");
    return preference;
  }
}
