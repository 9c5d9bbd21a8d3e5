package net.norrilor.moonshot_one.activity;

import android.os.Bundle;

import androidx.appcompat.app.d_2;
import androidx.lifecycle.i0;

import e.b.c.c_2;

public abstract class Hilt_DebugActivity extends d_2 implements e.b.c.b_2<Object> {
  /**
   * Declared volatile so a non-null read also shows a fully built manager. The double check below
   * relies on this.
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
    // The cast requires a component implementing DebugActivity_GeneratedInjector, as ActivityC
    // does. The later cast throws unless this is a DebugActivity.
    DebugActivity_GeneratedInjector injector = (DebugActivity_GeneratedInjector) generatedComponent();
    c_2.a(this);
    injector.injectDebugActivity(((DebugActivity) this));
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public i0.b_2 getDefaultViewModelProviderFactory() {
    // When this returns null, the superclass default factory is used instead.
    i0.b_2 defaultFactory = e.b.b.b.b.a.a(this);
    if (defaultFactory != null) {
      return defaultFactory;
    }
    return super.getDefaultViewModelProviderFactory();
  }

  Hilt_DebugActivity() {
    super();
  }

  Hilt_DebugActivity(int contentLayoutId) {
    super(contentLayoutId);
  }

  // Members are injected before the activity is created.
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Must precede super.onCreate, so both injected DAO fields are set before the superclass
    // creation steps run.
    inject();
    super.onCreate(savedInstanceState);
  }
}
