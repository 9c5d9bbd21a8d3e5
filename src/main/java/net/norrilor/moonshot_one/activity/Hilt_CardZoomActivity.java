package net.norrilor.moonshot_one.activity;

import android.os.Bundle;

import androidx.appcompat.app.d_2;
import androidx.lifecycle.i0;

import e.b.c.c_2;

public abstract class Hilt_CardZoomActivity extends d_2 implements e.b.c.b_2<Object> {
  /**
   * Declared volatile so a thread that reads a non-null value also sees a fully built manager. The
   * double check below depends on this.
   */
  private volatile e.b.b.b.c.a componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Lazily creates the component manager via double-checked locking.
   */
  protected final e.b.b.b.c.a componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Runs at most once per activity, while holding componentManagerLock.
   */
  protected e.b.b.b.c.a createComponentManager() {
    return new e.b.b.b.c.a(this);
  }

  protected void inject() {
    // The cast requires a component implementing CardZoomActivity_GeneratedInjector, as ActivityC
    // does. The later cast throws unless this is a CardZoomActivity.
    CardZoomActivity_GeneratedInjector injector = (CardZoomActivity_GeneratedInjector) generatedComponent();
    c_2.a(this);
    injector.injectCardZoomActivity(((CardZoomActivity) this));
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public i0.b_2 getDefaultViewModelProviderFactory() {
    // A null result falls through to the superclass default factory.
    i0.b_2 defaultFactory = e.b.b.b.b.a.a(this);
    if (defaultFactory != null) {
      return defaultFactory;
    }
    return super.getDefaultViewModelProviderFactory();
  }

  Hilt_CardZoomActivity() {
    super();
  }

  Hilt_CardZoomActivity(int contentLayoutId) {
    super(contentLayoutId);
  }

  // Members are injected before the activity is created.
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Must run before super.onCreate, so injected fields are already set while the superclass
    // performs its own creation steps.
    inject();
    super.onCreate(savedInstanceState);
  }
}
