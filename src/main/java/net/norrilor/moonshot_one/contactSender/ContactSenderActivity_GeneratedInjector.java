/*
 * Declares the one method that a component uses to inject a ContactSenderActivity's fields.
 */
package net.norrilor.moonshot_one.contactSender;

public interface ContactSenderActivity_GeneratedInjector {
  void injectContactSenderActivity(ContactSenderActivity contactSenderActivity);
}
