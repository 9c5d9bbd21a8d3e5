/*
 * Declares the entry point through which the activity component injects a DebugActivity.
 */
package net.norrilor.moonshot_one.activity;

public interface DebugActivity_GeneratedInjector {
  void injectDebugActivity(DebugActivity debugActivity);
}
