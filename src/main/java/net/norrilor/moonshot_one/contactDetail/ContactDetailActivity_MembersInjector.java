/*
 * Fills ContactDetailActivity's contactRepository field. create wraps a ContactRepository
 * provider, and injectMembers asks it for one instance per call and hands it to
 * injectContactRepository, which assigns the field.
 */
package net.norrilor.moonshot_one.contactDetail;

import dagger.MembersInjector;

import net.norrilor.moonshot_one.repository.ContactRepository;

public final class ContactDetailActivity_MembersInjector implements MembersInjector<ContactDetailActivity> {
  private final javax.inject.Provider<ContactRepository> contactRepositoryProvider;

  public ContactDetailActivity_MembersInjector(
      javax.inject.Provider<ContactRepository> contactRepositoryProvider) {
    this.contactRepositoryProvider = contactRepositoryProvider;
  }

  public static MembersInjector<ContactDetailActivity> create(
      javax.inject.Provider<ContactRepository> contactRepositoryProvider) {
    return new ContactDetailActivity_MembersInjector(contactRepositoryProvider);
  }

  @Override
  public void injectMembers(ContactDetailActivity instance) {
    injectContactRepository(instance, contactRepositoryProvider.get());
  }

  /**
   * Usable on its own to set the repository on an existing instance, for example with a test
   * double.
   */
  public static void injectContactRepository(ContactDetailActivity instance,
      ContactRepository contactRepository) {
    instance.contactRepository = contactRepository;
  }
}
