/*
 * Fills CardZoomActivity's ocrJobDao field: each injectMembers call takes one DAO from the stored
 * provider and assigns it through injectOcrJobDao.
 */
package net.norrilor.moonshot_one.activity;

import dagger.MembersInjector;

import net.norrilor.moonshot_one.repository.room.OCRJobDao;

public final class CardZoomActivity_MembersInjector implements MembersInjector<CardZoomActivity> {
  private final javax.inject.Provider<OCRJobDao> ocrJobDaoProvider;

  public CardZoomActivity_MembersInjector(javax.inject.Provider<OCRJobDao> ocrJobDaoProvider) {
    this.ocrJobDaoProvider = ocrJobDaoProvider;
  }

  public static MembersInjector<CardZoomActivity> create(javax.inject.Provider<OCRJobDao> ocrJobDaoProvider) {
    return new CardZoomActivity_MembersInjector(ocrJobDaoProvider);
  }

  @Override
  public void injectMembers(CardZoomActivity instance) {
    injectOcrJobDao(instance, ocrJobDaoProvider.get());
  }

  /**
   * Plain field assignment, so the field must stay visible to this package.
   */
  public static void injectOcrJobDao(CardZoomActivity instance, OCRJobDao ocrJobDao) {
    instance.ocrJobDao = ocrJobDao;
  }
}
