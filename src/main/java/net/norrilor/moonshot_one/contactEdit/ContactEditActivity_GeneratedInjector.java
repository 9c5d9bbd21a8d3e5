/*
 * Declares the one method that a component uses to inject a ContactEditActivity's fields.
 */
package net.norrilor.moonshot_one.contactEdit;

public interface ContactEditActivity_GeneratedInjector {
  void injectContactEditActivity(ContactEditActivity contactEditActivity);
}
