/*
 * Entry point that Hilt_MoonShotOne.onCreate calls to inject a MoonShotOne instance.
 */
package net.norrilor.moonshot_one;

public interface MoonShotOne_GeneratedInjector {
  void injectMoonShotOne(MoonShotOne moonShotOne);
}
