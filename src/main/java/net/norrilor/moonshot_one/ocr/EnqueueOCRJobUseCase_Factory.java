package net.norrilor.moonshot_one.ocr;

import f.a.a;

import net.norrilor.moonshot_one.repository.room.OCRJobDao;

public final class EnqueueOCRJobUseCase_Factory implements a {
  private final a<OCRJobDao> ocrJobDaoProvider;

  public EnqueueOCRJobUseCase_Factory(a<OCRJobDao> ocrJobDaoProvider) {
    this.ocrJobDaoProvider = ocrJobDaoProvider;
  }

  /**
   * Nothing is cached: every get() asks for the DAO again and builds a new use case.
   */
  @Override
  public EnqueueOCRJobUseCase get() {
    return newInstance(ocrJobDaoProvider.get());
  }

  public static EnqueueOCRJobUseCase_Factory create(a<OCRJobDao> ocrJobDaoProvider) {
    return new EnqueueOCRJobUseCase_Factory(ocrJobDaoProvider);
  }

  /**
   * For callers that already hold a DAO and need no provider.
   */
  public static EnqueueOCRJobUseCase newInstance(OCRJobDao ocrJobDao) {
    return new EnqueueOCRJobUseCase(ocrJobDao);
  }
}
