/*
 * Declares the entry point through which the activity component injects a CardZoomActivity.
 */
package net.norrilor.moonshot_one.activity;

public interface CardZoomActivity_GeneratedInjector {
  void injectCardZoomActivity(CardZoomActivity cardZoomActivity);
}
