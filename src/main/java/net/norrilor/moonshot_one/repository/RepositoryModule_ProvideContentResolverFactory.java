package net.norrilor.moonshot_one.repository;

import android.content.ContentResolver;
import android.content.Context;

import e.c.c_2;

import f.a.a;

public final class RepositoryModule_ProvideContentResolverFactory implements a {
  private final RepositoryModule module;

  private final a<Context> contextProvider;

  public RepositoryModule_ProvideContentResolverFactory(RepositoryModule module,
      a<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ContentResolver get() {
    // The context is resolved on every call, so the resolver follows whichever context the
    // provider gives.
    return provideContentResolver(module, contextProvider.get());
  }

  public static RepositoryModule_ProvideContentResolverFactory create(RepositoryModule module,
      a<Context> contextProvider) {
    return new RepositoryModule_ProvideContentResolverFactory(module, contextProvider);
  }

  /**
   * The module maps the context to its ContentResolver, and the message handed to c_2.c states
   * null must not be returned.
   */
  public static ContentResolver provideContentResolver(RepositoryModule instance, Context context) {
    ContentResolver resolver = instance.provideContentResolver(context);
    c_2.c(resolver, "Cannot return null from a non-@Nullable @Provides method");
    return resolver;
  }
}
