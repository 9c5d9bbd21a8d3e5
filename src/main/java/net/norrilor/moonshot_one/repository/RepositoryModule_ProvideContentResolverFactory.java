/*
 * Supplies a ContentResolver by passing a Context from the stored provider to
 * RepositoryModule.provideContentResolver. get resolves the context on each call and goes through
 * the static provideContentResolver. There, Preconditions.checkNotNull turns a null resolver into
 * an exception rather than a null dependency.
 */
package net.norrilor.moonshot_one.repository;

import android.content.ContentResolver;
import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideContentResolverFactory implements Provider {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  public RepositoryModule_ProvideContentResolverFactory(RepositoryModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ContentResolver get() {
    // The context is resolved fresh per get, so the resolver always comes from whatever Context
    // the provider currently supplies.
    return provideContentResolver(module, contextProvider.get());
  }

  public static RepositoryModule_ProvideContentResolverFactory create(RepositoryModule module,
      Provider<Context> contextProvider) {
    return new RepositoryModule_ProvideContentResolverFactory(module, contextProvider);
  }

  /**
   * The module maps the context to its ContentResolver, and the message handed to Preconditions.checkNotNull states
   * null must not be returned.
   */
  public static ContentResolver provideContentResolver(RepositoryModule instance, Context context) {
    ContentResolver resolver = instance.provideContentResolver(context);
    // If the module returns null, this throws a NullPointerException carrying the message.
    Preconditions.checkNotNull(resolver, "Cannot return null from a non-@Nullable @Provides method");
    return resolver;
  }
}
