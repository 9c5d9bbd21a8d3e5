/*
 * Builds SaveDeviceContactUseCase objects from a Context provider and a ContentResolver provider.
 * Each get() fetches both dependencies again and constructs a fresh use case through newInstance,
 * which can also be called directly with values already in hand.
 */
package net.norrilor.moonshot_one.contactSender;

import android.content.ContentResolver;
import android.content.Context;

import javax.inject.Provider;

/**
 * Implements the raw javax.inject.Provider type, while get() narrows its return type to
 * SaveDeviceContactUseCase.
 */
public final class SaveDeviceContactUseCase_Factory implements Provider {
  private final Provider<Context> contextProvider;

  private final Provider<ContentResolver> contentResolverProvider;

  public SaveDeviceContactUseCase_Factory(Provider<Context> contextProvider,
      Provider<ContentResolver> contentResolverProvider) {
    this.contextProvider = contextProvider;
    this.contentResolverProvider = contentResolverProvider;
  }

  @Override
  public SaveDeviceContactUseCase get() {
    return newInstance(contextProvider.get(), contentResolverProvider.get());
  }

  public static SaveDeviceContactUseCase_Factory create(Provider<Context> contextProvider,
      Provider<ContentResolver> contentResolverProvider) {
    return new SaveDeviceContactUseCase_Factory(contextProvider, contentResolverProvider);
  }

  public static SaveDeviceContactUseCase newInstance(Context context,
      ContentResolver contentResolver) {
    return new SaveDeviceContactUseCase(context, contentResolver);
  }
}
