/*
 * Builds an OCRJobObserver from an OCRJobDao. get resolves the DAO from the stored provider and
 * passes it to newInstance, so each get constructs a new observer.
 */
package net.norrilor.moonshot_one.ocr;

import javax.inject.Provider;

import net.norrilor.moonshot_one.repository.room.OCRJobDao;

public final class OCRJobObserver_Factory implements Provider {
  private final Provider<OCRJobDao> ocrJobDaoProvider;

  public OCRJobObserver_Factory(Provider<OCRJobDao> ocrJobDaoProvider) {
    this.ocrJobDaoProvider = ocrJobDaoProvider;
  }

  @Override
  public OCRJobObserver get() {
    return newInstance(ocrJobDaoProvider.get());
  }

  public static OCRJobObserver_Factory create(Provider<OCRJobDao> ocrJobDaoProvider) {
    return new OCRJobObserver_Factory(ocrJobDaoProvider);
  }

  /**
   * Callers can use this directly when they already have the DAO.
   */
  public static OCRJobObserver newInstance(OCRJobDao ocrJobDao) {
    return new OCRJobObserver(ocrJobDao);
  }
}
