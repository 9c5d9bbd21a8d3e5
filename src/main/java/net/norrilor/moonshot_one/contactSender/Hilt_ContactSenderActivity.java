/*
 * Base activity for ContactSenderActivity that lazily creates an ActivityComponentManager and
 * exposes that manager's component through generatedComponent(). onCreate uses the component to
 * inject the activity's fields before the superclass runs.
 */
package net.norrilor.moonshot_one.contactSender;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ContactSenderActivity extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  /**
   * Volatile so that a thread reading it outside the lock sees either null or a manager that is
   * fully built.
   */
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  Hilt_ContactSenderActivity() {
    super();
  }

  Hilt_ContactSenderActivity(int contentLayoutId) {
    super(contentLayoutId);
  }

  protected final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
    // The first check skips the lock once a manager exists. The second check, under the lock,
    // keeps two racing threads from each building one.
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
   * Subclasses can override this to supply a different manager; componentManager() calls it at
   * most once per activity.
   */
  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Prefers the factory from dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this). The superclass factory is used only when that
   * call returns null.
   */
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    ViewModelProvider.Factory factory = dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this);
    if (factory != null) {
      return factory;
    }
    return super.getDefaultViewModelProviderFactory();
  }

  protected void inject() {
    ContactSenderActivity_GeneratedInjector injector = (ContactSenderActivity_GeneratedInjector) generatedComponent();
    UnsafeCasts.unsafeCast(this);
    // This call fails with a ClassCastException if this object is not a ContactSenderActivity.
    injector.injectContactSenderActivity((ContactSenderActivity) this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // inject() must come before super.onCreate so the injected fields are set before any creation
    // work in the superclass.
    inject();
    super.onCreate(savedInstanceState);
  }
}
