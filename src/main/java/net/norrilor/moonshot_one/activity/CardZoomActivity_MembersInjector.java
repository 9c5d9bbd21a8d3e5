package net.norrilor.moonshot_one.activity;

import e.a;

import net.norrilor.moonshot_one.repository.room.OCRJobDao;

public final class CardZoomActivity_MembersInjector implements a<CardZoomActivity> {
  private final f.a.a<OCRJobDao> ocrJobDaoProvider;

  public CardZoomActivity_MembersInjector(f.a.a<OCRJobDao> ocrJobDaoProvider) {
    this.ocrJobDaoProvider = ocrJobDaoProvider;
  }

  public static a<CardZoomActivity> create(f.a.a<OCRJobDao> ocrJobDaoProvider) {
    return new CardZoomActivity_MembersInjector(ocrJobDaoProvider);
  }

  /**
   * Queries the provider once per call and stores whatever it returns, null included.
   */
  @Override
  public void injectMembers(CardZoomActivity instance) {
    injectOcrJobDao(instance, ocrJobDaoProvider.get());
  }

  /**
   * Assigns the field directly, so CardZoomActivity.ocrJobDao must not become private.
   */
  public static void injectOcrJobDao(CardZoomActivity instance, OCRJobDao ocrJobDao) {
    instance.ocrJobDao = ocrJobDao;
  }
}
