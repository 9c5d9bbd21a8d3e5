/*
 * Application base class that builds the application component on demand and injects the app
 * before normal startup. generatedComponent delegates to the ApplicationComponentManager, which
 * builds the component on the first request and returns the same one afterwards. onCreate relies
 * on this to inject MoonShotOne's members before Application.onCreate runs.
 */
package net.norrilor.moonshot_one;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_MoonShotOne extends Application implements GeneratedComponentManager<Object> {
  /**
   * The component is built lazily through this ComponentSupplier, with this application wrapped as the context
   * module.
   */
  private final ApplicationComponentManager componentManager =
      new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
          return DaggerMoonShotOne_HiltComponents_ApplicationC.builder()
              .applicationContextModule(new ApplicationContextModule(Hilt_MoonShotOne.this))
              .build();
        }
      });

  /**
   * Returns the component manager of this application.
   */
  protected final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    // Throws ClassCastException if the component does not implement MoonShotOne_GeneratedInjector
    // or if this application is not a MoonShotOne.
    MoonShotOne_GeneratedInjector injector = (MoonShotOne_GeneratedInjector) generatedComponent();
    dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
    injector.injectMoonShotOne((MoonShotOne) this);
    super.onCreate();
  }
}
