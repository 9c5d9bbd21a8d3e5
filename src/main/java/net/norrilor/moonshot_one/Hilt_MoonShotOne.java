package net.norrilor.moonshot_one;

import android.app.Application;

import e.b.b.b.c.c_2;
import e.b.b.b.c.d_2;
import e.b.b.b.d.a;
import e.b.c.b_2;

public abstract class Hilt_MoonShotOne extends Application implements b_2<Object> {
  /**
   * The component is built lazily through this d_2, with this application wrapped as the context
   * module.
   */
  private final c_2 componentManager =
      new c_2(new d_2() {
        @Override
        public Object get() {
          return DaggerMoonShotOne_HiltComponents_ApplicationC.builder()
              .applicationContextModule(new a(Hilt_MoonShotOne.this))
              .build();
        }
      });

  /**
   * Returns the component manager of this application.
   */
  protected final c_2 componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    // The cast only succeeds when the running subclass is MoonShotOne. Injection runs before
    // super.onCreate.
    MoonShotOne_GeneratedInjector injector = (MoonShotOne_GeneratedInjector) generatedComponent();
    e.b.c.c_2.a(this);
    injector.injectMoonShotOne((MoonShotOne) this);
    super.onCreate();
  }
}
