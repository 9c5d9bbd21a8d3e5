package net.norrilor.moonshot_one.contactDetail;

import e.a;

import net.norrilor.moonshot_one.repository.ContactRepository;

public final class ContactDetailActivity_MembersInjector implements a<ContactDetailActivity> {
  private final f.a.a<ContactRepository> contactRepositoryProvider;

  public ContactDetailActivity_MembersInjector(
      f.a.a<ContactRepository> contactRepositoryProvider) {
    this.contactRepositoryProvider = contactRepositoryProvider;
  }

  public static a<ContactDetailActivity> create(
      f.a.a<ContactRepository> contactRepositoryProvider) {
    return new ContactDetailActivity_MembersInjector(contactRepositoryProvider);
  }

  /**
   * Queries the provider once per injection and stores the result with no null check.
   */
  @Override
  public void injectMembers(ContactDetailActivity instance) {
    injectContactRepository(instance, contactRepositoryProvider.get());
  }

  /**
   * Assigns the field directly, so ContactDetailActivity.contactRepository must stay visible to
   * this package and must not become private.
   */
  public static void injectContactRepository(ContactDetailActivity instance,
      ContactRepository contactRepository) {
    instance.contactRepository = contactRepository;
  }
}
