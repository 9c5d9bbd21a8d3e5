package net.norrilor.moonshot_one.contactDetail;

import android.os.Bundle;

import androidx.appcompat.app.d_2;
import androidx.lifecycle.i0;

import e.b.c.c_2;

public abstract class Hilt_ContactDetailActivity extends d_2 implements e.b.c.b_2<Object> {
  /**
   * Declared volatile so a thread reading a non-null value also sees a fully built manager. The
   * double check below relies on this.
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
    // The cast requires a component implementing ContactDetailActivity_GeneratedInjector, as
    // ActivityC does. The later cast throws unless this is a ContactDetailActivity.
    ContactDetailActivity_GeneratedInjector injector = (ContactDetailActivity_GeneratedInjector) generatedComponent();
    c_2.a(this);
    injector.injectContactDetailActivity(((ContactDetailActivity) this));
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

  Hilt_ContactDetailActivity() {
    super();
  }

  Hilt_ContactDetailActivity(int contentLayoutId) {
    super(contentLayoutId);
  }

  // Members are injected before the activity is created.
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Must run before super.onCreate, so contactRepository is already set while the superclass
    // performs its creation steps.
    inject();
    super.onCreate(savedInstanceState);
  }
}
