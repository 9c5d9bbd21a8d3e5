/*
 * Sets four fields of a ContactSenderActivity from providers captured at construction: the OCR job
 * DAO, the unsent-contact DAO, the contact repository and the save-device-contact use case.
 * injectMembers pulls one value from each provider and passes it to a static setter that writes
 * the field directly. The setters are public, so a single field can be set without the others.
 */
package net.norrilor.moonshot_one.contactSender;

import dagger.MembersInjector;

import net.norrilor.moonshot_one.repository.ContactRepository;
import net.norrilor.moonshot_one.repository.room.OCRJobDao;
import net.norrilor.moonshot_one.repository.room.UnsentContactEntityDao;

public final class ContactSenderActivity_MembersInjector implements MembersInjector<ContactSenderActivity> {
  private final javax.inject.Provider<OCRJobDao> ocrJobDaoProvider;

  private final javax.inject.Provider<UnsentContactEntityDao> unsentContactEntityDaoProvider;

  private final javax.inject.Provider<ContactRepository> contactRepositoryProvider;

  private final javax.inject.Provider<SaveDeviceContactUseCase> saveDeviceContactUseCaseProvider;

  /**
   * The providers are only stored here, not called, so no dependency is created until
   * injectMembers runs.
   */
  public ContactSenderActivity_MembersInjector(javax.inject.Provider<OCRJobDao> ocrJobDaoProvider,
      javax.inject.Provider<UnsentContactEntityDao> unsentContactEntityDaoProvider,
      javax.inject.Provider<ContactRepository> contactRepositoryProvider,
      javax.inject.Provider<SaveDeviceContactUseCase> saveDeviceContactUseCaseProvider) {
    this.ocrJobDaoProvider = ocrJobDaoProvider;
    this.unsentContactEntityDaoProvider = unsentContactEntityDaoProvider;
    this.contactRepositoryProvider = contactRepositoryProvider;
    this.saveDeviceContactUseCaseProvider = saveDeviceContactUseCaseProvider;
  }

  /**
   * Has the same effect as calling the constructor with the same four providers.
   */
  public static MembersInjector<ContactSenderActivity> create(
      javax.inject.Provider<OCRJobDao> ocrJobDaoProvider,
      javax.inject.Provider<UnsentContactEntityDao> unsentContactEntityDaoProvider,
      javax.inject.Provider<ContactRepository> contactRepositoryProvider,
      javax.inject.Provider<SaveDeviceContactUseCase> saveDeviceContactUseCaseProvider) {
    return new ContactSenderActivity_MembersInjector(ocrJobDaoProvider, unsentContactEntityDaoProvider, contactRepositoryProvider, saveDeviceContactUseCaseProvider);
  }

  @Override
  public void injectMembers(ContactSenderActivity instance) {
    // Fields are filled in this order, with one get() per provider on each call. Injecting the
    // same activity twice fetches all four values again and overwrites the earlier ones.
    injectOcrJobDao(instance, ocrJobDaoProvider.get());
    injectUnsentContactEntityDao(instance, unsentContactEntityDaoProvider.get());
    injectContactRepository(instance, contactRepositoryProvider.get());
    injectSaveDeviceContactUseCase(instance, saveDeviceContactUseCaseProvider.get());
  }

  public static void injectOcrJobDao(ContactSenderActivity instance, OCRJobDao ocrJobDao) {
    instance.ocrJobDao = ocrJobDao;
  }

  public static void injectUnsentContactEntityDao(ContactSenderActivity instance,
      UnsentContactEntityDao unsentContactEntityDao) {
    instance.unsentContactEntityDao = unsentContactEntityDao;
  }

  public static void injectContactRepository(ContactSenderActivity instance,
      ContactRepository contactRepository) {
    instance.contactRepository = contactRepository;
  }

  public static void injectSaveDeviceContactUseCase(ContactSenderActivity instance,
      SaveDeviceContactUseCase saveDeviceContactUseCase) {
    // There is no null check, so whatever the provider returned, including null, becomes the field
    // value.
    instance.saveDeviceContactUseCase = saveDeviceContactUseCase;
  }
}
