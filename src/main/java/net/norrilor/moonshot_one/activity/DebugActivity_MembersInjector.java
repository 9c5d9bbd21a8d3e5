package net.norrilor.moonshot_one.activity;

import e.a;

import net.norrilor.moonshot_one.repository.room.OCRJobDao;
import net.norrilor.moonshot_one.repository.room.UnsentContactEntityDao;

public final class DebugActivity_MembersInjector implements a<DebugActivity> {
  private final f.a.a<OCRJobDao> ocrJobDaoProvider;

  private final f.a.a<UnsentContactEntityDao> unsentContactEntityDaoProvider;

  public DebugActivity_MembersInjector(f.a.a<OCRJobDao> ocrJobDaoProvider,
      f.a.a<UnsentContactEntityDao> unsentContactEntityDaoProvider) {
    this.ocrJobDaoProvider = ocrJobDaoProvider;
    this.unsentContactEntityDaoProvider = unsentContactEntityDaoProvider;
  }

  public static a<DebugActivity> create(f.a.a<OCRJobDao> ocrJobDaoProvider,
      f.a.a<UnsentContactEntityDao> unsentContactEntityDaoProvider) {
    return new DebugActivity_MembersInjector(ocrJobDaoProvider, unsentContactEntityDaoProvider);
  }

  /**
   * Fields are set in a fixed order, ocrJobDao first, then unsentContactEntityDao. Each provider
   * is queried once per call and its result is stored unchecked.
   */
  @Override
  public void injectMembers(DebugActivity instance) {
    injectOcrJobDao(instance, ocrJobDaoProvider.get());
    injectUnsentContactEntityDao(instance, unsentContactEntityDaoProvider.get());
  }

  /**
   * Direct field write, so DebugActivity.ocrJobDao must stay visible to this package.
   */
  public static void injectOcrJobDao(DebugActivity instance, OCRJobDao ocrJobDao) {
    instance.ocrJobDao = ocrJobDao;
  }

  /**
   * Direct field write, so DebugActivity.unsentContactEntityDao must stay visible to this package.
   */
  public static void injectUnsentContactEntityDao(DebugActivity instance,
      UnsentContactEntityDao unsentContactEntityDao) {
    instance.unsentContactEntityDao = unsentContactEntityDao;
  }
}
