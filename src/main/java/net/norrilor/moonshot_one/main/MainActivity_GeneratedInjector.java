/*
 * Hilt_MainActivity.inject casts the activity component to this type and calls injectMainActivity.
 */
package net.norrilor.moonshot_one.main;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
