package net.norrilor.moonshot_one.main;

import e.a;

import net.norrilor.moonshot_one.ocr.EnqueueOCRJobUseCase;
import net.norrilor.moonshot_one.repository.room.OCRJobDao;
import net.norrilor.moonshot_one.repository.room.UnsentContactEntityDao;

/**
 * Writes straight into MainActivity's fields, so enqueueOCRJobUseCase, ocrJobDao and
 * unsentContactEntityDao must stay visible to this package.
 */
public final class MainActivity_MembersInjector implements a<MainActivity> {
  private final f.a.a<EnqueueOCRJobUseCase> enqueueOCRJobUseCaseProvider;

  private final f.a.a<OCRJobDao> ocrJobDaoProvider;

  private final f.a.a<UnsentContactEntityDao> unsentContactEntityDaoProvider;

  public MainActivity_MembersInjector(
      f.a.a<EnqueueOCRJobUseCase> enqueueOCRJobUseCaseProvider,
      f.a.a<OCRJobDao> ocrJobDaoProvider,
      f.a.a<UnsentContactEntityDao> unsentContactEntityDaoProvider) {
    this.enqueueOCRJobUseCaseProvider = enqueueOCRJobUseCaseProvider;
    this.ocrJobDaoProvider = ocrJobDaoProvider;
    this.unsentContactEntityDaoProvider = unsentContactEntityDaoProvider;
  }

  public static a<MainActivity> create(
      f.a.a<EnqueueOCRJobUseCase> enqueueOCRJobUseCaseProvider,
      f.a.a<OCRJobDao> ocrJobDaoProvider,
      f.a.a<UnsentContactEntityDao> unsentContactEntityDaoProvider) {
    return new MainActivity_MembersInjector(enqueueOCRJobUseCaseProvider, ocrJobDaoProvider, unsentContactEntityDaoProvider);}

  /**
   * These static setters let a single field be assigned without building the whole injector.
   */
  public static void injectEnqueueOCRJobUseCase(MainActivity instance,
      EnqueueOCRJobUseCase enqueueOCRJobUseCase) {
    instance.enqueueOCRJobUseCase = enqueueOCRJobUseCase;
  }

  public static void injectOcrJobDao(MainActivity instance, OCRJobDao ocrJobDao) {
    instance.ocrJobDao = ocrJobDao;
  }

  public static void injectUnsentContactEntityDao(MainActivity instance,
      UnsentContactEntityDao unsentContactEntityDao) {
    instance.unsentContactEntityDao = unsentContactEntityDao;
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectEnqueueOCRJobUseCase(instance, enqueueOCRJobUseCaseProvider.get());
    injectOcrJobDao(instance, ocrJobDaoProvider.get());
    injectUnsentContactEntityDao(instance, unsentContactEntityDaoProvider.get());
  }
}
