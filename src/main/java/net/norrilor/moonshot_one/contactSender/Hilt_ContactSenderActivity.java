package net.norrilor.moonshot_one.contactSender;

import android.os.Bundle;

import androidx.appcompat.app.d_2;
import androidx.lifecycle.i0;

import e.b.c.c_2;

/**
 * The component manager is created lazily, and onCreate injects fields before the superclass sets
 * up the activity.
 */
public abstract class Hilt_ContactSenderActivity extends d_2 implements e.b.c.b_2<Object> {
  private volatile e.b.b.b.c.a componentManager;

  private final Object componentManagerLock = new Object();

  Hilt_ContactSenderActivity() {
    super();
  }

  Hilt_ContactSenderActivity(int contentLayoutId) {
    super(contentLayoutId);
  }

  /**
   * The volatile field lets the unlocked first read see a fully built manager. The lock makes sure
   * createComponentManager() runs at most once, even under concurrent calls.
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

  protected e.b.b.b.c.a createComponentManager() {
    return new e.b.b.b.c.a(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Prefers the factory from e.b.b.b.b.a.a(this). The superclass factory is used only when that
   * call returns null.
   */
  @Override
  public i0.b_2 getDefaultViewModelProviderFactory() {
    i0.b_2 factory = e.b.b.b.b.a.a(this);
    if (factory != null) {
      return factory;
    }
    return super.getDefaultViewModelProviderFactory();
  }

  protected void inject() {
    ContactSenderActivity_GeneratedInjector injector = (ContactSenderActivity_GeneratedInjector) generatedComponent();
    c_2.a(this);
    injector.injectContactSenderActivity((ContactSenderActivity) this);
  }

  /**
   * inject() runs before super.onCreate(), so the dependencies are in place before the
   * superclass's onCreate runs.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    inject();
    super.onCreate(savedInstanceState);
  }
}
