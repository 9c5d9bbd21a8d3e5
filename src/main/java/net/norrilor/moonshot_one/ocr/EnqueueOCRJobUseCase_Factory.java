/*
 * Builds an EnqueueOCRJobUseCase from an OCRJobDao. get resolves the DAO from the stored provider
 * and passes it to newInstance, so every get constructs a new use case.
 */
package net.norrilor.moonshot_one.ocr;

import javax.inject.Provider;

import net.norrilor.moonshot_one.repository.room.OCRJobDao;

public final class EnqueueOCRJobUseCase_Factory implements Provider {
  private final Provider<OCRJobDao> ocrJobDaoProvider;

  public EnqueueOCRJobUseCase_Factory(Provider<OCRJobDao> ocrJobDaoProvider) {
    this.ocrJobDaoProvider = ocrJobDaoProvider;
  }

  @Override
  public EnqueueOCRJobUseCase get() {
    return newInstance(ocrJobDaoProvider.get());
  }

  public static EnqueueOCRJobUseCase_Factory create(Provider<OCRJobDao> ocrJobDaoProvider) {
    return new EnqueueOCRJobUseCase_Factory(ocrJobDaoProvider);
  }

  /**
   * This is the static path for callers that already hold a DAO; no provider is involved.
   */
  public static EnqueueOCRJobUseCase newInstance(OCRJobDao ocrJobDao) {
    return new EnqueueOCRJobUseCase(ocrJobDao);
  }
}
