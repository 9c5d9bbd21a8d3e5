/*
 * Declares the entry point through which the activity component injects a ContactDetailActivity.
 */
package net.norrilor.moonshot_one.contactDetail;

public interface ContactDetailActivity_GeneratedInjector {
  void injectContactDetailActivity(ContactDetailActivity contactDetailActivity);
}
