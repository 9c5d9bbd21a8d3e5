/*
 * Fills MoonShotOne's ocrJobObserver field: create wraps a provider, and each injectMembers call
 * takes one instance from it and writes it in through injectOcrJobObserver.
 */
package net.norrilor.moonshot_one;

import dagger.MembersInjector;

import net.norrilor.moonshot_one.ocr.OCRJobObserver;

public final class MoonShotOne_MembersInjector implements MembersInjector<MoonShotOne> {
  private final javax.inject.Provider<OCRJobObserver> ocrJobObserverProvider;

  public MoonShotOne_MembersInjector(javax.inject.Provider<OCRJobObserver> ocrJobObserverProvider) {
    this.ocrJobObserverProvider = ocrJobObserverProvider;
  }

  public static MembersInjector<MoonShotOne> create(javax.inject.Provider<OCRJobObserver> ocrJobObserverProvider) {
    return new MoonShotOne_MembersInjector(ocrJobObserverProvider);
  }

  @Override
  public void injectMembers(MoonShotOne instance) {
    injectOcrJobObserver(instance, ocrJobObserverProvider.get());
  }

  /**
   * Writes the field directly, so that field must not be private.
   */
  public static void injectOcrJobObserver(MoonShotOne instance, OCRJobObserver ocrJobObserver) {
    instance.ocrJobObserver = ocrJobObserver;
  }
}
