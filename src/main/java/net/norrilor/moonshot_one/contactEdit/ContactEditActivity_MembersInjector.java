/*
 * Fills three fields of a ContactEditActivity from providers captured at construction.
 * injectMembers asks each provider for a value and hands it to the matching static setter, which
 * assigns the activity's field directly. Those fields must therefore be visible from this package.
 * The setters are public, so one field can also be set on its own without touching the others.
 */
package net.norrilor.moonshot_one.contactEdit;

import dagger.MembersInjector;

import net.norrilor.moonshot_one.AppConfig;
import net.norrilor.moonshot_one.repository.CommonPreference;
import net.norrilor.moonshot_one.repository.ContactRepository;

public final class ContactEditActivity_MembersInjector implements MembersInjector<ContactEditActivity> {
  private final javax.inject.Provider<CommonPreference> commonPreferenceProvider;

  private final javax.inject.Provider<AppConfig> appConfigProvider;

  private final javax.inject.Provider<ContactRepository> contactRepositoryProvider;

  public ContactEditActivity_MembersInjector(javax.inject.Provider<CommonPreference> commonPreferenceProvider,
      javax.inject.Provider<AppConfig> appConfigProvider, javax.inject.Provider<ContactRepository> contactRepositoryProvider) {
    this.commonPreferenceProvider = commonPreferenceProvider;
    this.appConfigProvider = appConfigProvider;
    this.contactRepositoryProvider = contactRepositoryProvider;
  }

  public static MembersInjector<ContactEditActivity> create(
      javax.inject.Provider<CommonPreference> commonPreferenceProvider, javax.inject.Provider<AppConfig> appConfigProvider,
      javax.inject.Provider<ContactRepository> contactRepositoryProvider) {
    return new ContactEditActivity_MembersInjector(commonPreferenceProvider, appConfigProvider, contactRepositoryProvider);
  }

  @Override
  public void injectMembers(ContactEditActivity instance) {
    // The order is fixed: preference, then config, then repository. Each call runs get() again, so
    // whether the same object comes back every time depends on how the provider was bound.
    injectCommonPreference(instance, commonPreferenceProvider.get());
    injectAppConfig(instance, appConfigProvider.get());
    injectContactRepository(instance, contactRepositoryProvider.get());
  }

  /**
   * This is a plain assignment with no null check, so a null returned by the provider is stored as
   * it is.
   */
  public static void injectCommonPreference(ContactEditActivity instance,
      CommonPreference commonPreference) {
    instance.commonPreference = commonPreference;
  }

  public static void injectAppConfig(ContactEditActivity instance, AppConfig appConfig) {
    instance.appConfig = appConfig;
  }

  public static void injectContactRepository(ContactEditActivity instance,
      ContactRepository contactRepository) {
    instance.contactRepository = contactRepository;
  }
}
