/*
 * Fills MainActivity's three injected fields from providers stored at construction. create and the
 * constructor only store the providers, and nothing is resolved until injectMembers. injectMembers
 * calls get on each provider and hands the result to the matching static setter. The static
 * setters assign one field each, so code that already holds a value can call them without any
 * provider.
 */
package net.norrilor.moonshot_one.main;

import dagger.MembersInjector;

import net.norrilor.moonshot_one.ocr.EnqueueOCRJobUseCase;
import net.norrilor.moonshot_one.repository.room.OCRJobDao;
import net.norrilor.moonshot_one.repository.room.UnsentContactEntityDao;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final javax.inject.Provider<EnqueueOCRJobUseCase> enqueueOCRJobUseCaseProvider;

  private final javax.inject.Provider<OCRJobDao> ocrJobDaoProvider;

  private final javax.inject.Provider<UnsentContactEntityDao> unsentContactEntityDaoProvider;

  public MainActivity_MembersInjector(
      javax.inject.Provider<EnqueueOCRJobUseCase> enqueueOCRJobUseCaseProvider,
      javax.inject.Provider<OCRJobDao> ocrJobDaoProvider,
      javax.inject.Provider<UnsentContactEntityDao> unsentContactEntityDaoProvider) {
    this.enqueueOCRJobUseCaseProvider = enqueueOCRJobUseCaseProvider;
    this.ocrJobDaoProvider = ocrJobDaoProvider;
    this.unsentContactEntityDaoProvider = unsentContactEntityDaoProvider;
  }

  public static MembersInjector<MainActivity> create(
      javax.inject.Provider<EnqueueOCRJobUseCase> enqueueOCRJobUseCaseProvider,
      javax.inject.Provider<OCRJobDao> ocrJobDaoProvider,
      javax.inject.Provider<UnsentContactEntityDao> unsentContactEntityDaoProvider) {
    return new MainActivity_MembersInjector(enqueueOCRJobUseCaseProvider, ocrJobDaoProvider, unsentContactEntityDaoProvider);}

  /**
   * The field is assigned directly, so it must not be private in MainActivity, and MainActivity
   * must stay in this package.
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

  /**
   * Fields are set in the order use case, OCR DAO, contact DAO. Whether each value is a new
   * instance or a shared one depends on how its provider is bound, not on this class.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    injectEnqueueOCRJobUseCase(instance, enqueueOCRJobUseCaseProvider.get());
    injectOcrJobDao(instance, ocrJobDaoProvider.get());
    injectUnsentContactEntityDao(instance, unsentContactEntityDaoProvider.get());
  }
}
