/*
 * Fills DebugActivity's two DAO fields from two providers that are stored at construction.
 * injectMembers takes one instance from each provider and writes them through the static helpers,
 * which can also be called alone.
 */
package net.norrilor.moonshot_one.activity;

import dagger.MembersInjector;

import net.norrilor.moonshot_one.repository.room.OCRJobDao;
import net.norrilor.moonshot_one.repository.room.UnsentContactEntityDao;

public final class DebugActivity_MembersInjector implements MembersInjector<DebugActivity> {
  private final javax.inject.Provider<OCRJobDao> ocrJobDaoProvider;

  private final javax.inject.Provider<UnsentContactEntityDao> unsentContactEntityDaoProvider;

  public DebugActivity_MembersInjector(javax.inject.Provider<OCRJobDao> ocrJobDaoProvider,
      javax.inject.Provider<UnsentContactEntityDao> unsentContactEntityDaoProvider) {
    this.ocrJobDaoProvider = ocrJobDaoProvider;
    this.unsentContactEntityDaoProvider = unsentContactEntityDaoProvider;
  }

  public static MembersInjector<DebugActivity> create(javax.inject.Provider<OCRJobDao> ocrJobDaoProvider,
      javax.inject.Provider<UnsentContactEntityDao> unsentContactEntityDaoProvider) {
    return new DebugActivity_MembersInjector(ocrJobDaoProvider, unsentContactEntityDaoProvider);
  }

  @Override
  public void injectMembers(DebugActivity instance) {
    // ocrJobDao is set first and unsentContactEntityDao second, and each provider's get() runs
    // once per call.
    injectOcrJobDao(instance, ocrJobDaoProvider.get());
    injectUnsentContactEntityDao(instance, unsentContactEntityDaoProvider.get());
  }

  public static void injectOcrJobDao(DebugActivity instance, OCRJobDao ocrJobDao) {
    instance.ocrJobDao = ocrJobDao;
  }

  /**
   * Assigns the field directly, so the field must be reachable from this package.
   */
  public static void injectUnsentContactEntityDao(DebugActivity instance,
      UnsentContactEntityDao unsentContactEntityDao) {
    instance.unsentContactEntityDao = unsentContactEntityDao;
  }
}
