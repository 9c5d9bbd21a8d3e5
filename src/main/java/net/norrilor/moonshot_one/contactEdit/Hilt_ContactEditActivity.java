/*
 * Base activity that creates its injection component the first time it is needed and injects
 * ContactEditActivity's fields at the start of onCreate. componentManager() builds the manager
 * lazily and generatedComponent() exposes the component that manager holds. inject() casts that
 * component to ContactEditActivity_GeneratedInjector and passes this activity to it.
 */
package net.norrilor.moonshot_one.contactEdit;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ContactEditActivity extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  /**
   * Volatile so that the unlocked first null check in componentManager() sees a manager that
   * another thread has fully built.
   */
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  Hilt_ContactEditActivity() {
    super();
  }

  Hilt_ContactEditActivity(int contentLayoutId) {
    super(contentLayoutId);
  }

  protected final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
    // Double-checked locking: the second check, made under the lock, stops two threads that both
    // saw null from each creating a manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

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
    ContactEditActivity_GeneratedInjector injector = (ContactEditActivity_GeneratedInjector) generatedComponent();
    UnsafeCasts.unsafeCast(this);
    // The cast assumes this object is a ContactEditActivity; any other subclass would fail here
    // with a ClassCastException.
    injector.injectContactEditActivity((ContactEditActivity) this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Injection runs before super.onCreate so the fields are already set for anything the
    // superclass does while the activity is created.
    inject();
    super.onCreate(savedInstanceState);
  }
}
