/*
 * Injects MainActivity's dependencies as it is created and exposes its Dagger activity component.
 * onCreate calls inject, which gets the component through componentManager, casts it to
 * MainActivity_GeneratedInjector and passes it the activity. The component manager is built once,
 * lazily, and generatedComponent shares it.
 */
package net.norrilor.moonshot_one.main;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import net.dorviria.ui.capture.CameraActivity;

/** Generated base class to inject type {@link MainActivity}. */
public abstract class Hilt_MainActivity extends CameraActivity
    implements GeneratedComponentManager<Object> {
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  protected final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
    // This is double-checked locking. The volatile field lets the unlocked read see a fully built
    // manager, and the second null check under the lock stops two threads from each creating one.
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
   * Subclasses can override this to supply another manager. componentManager calls it at most once
   * per activity instance.
   */
  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // A non-null factory from DefaultViewModelFactories.getActivityFactory wins; the CameraActivity default is used only when it
    // returns null.
    ViewModelProvider.Factory fromHiltVM = dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this);
    if (fromHiltVM != null) {
      return fromHiltVM;
    }
    return super.getDefaultViewModelProviderFactory();
  }

  protected void inject() {
    MainActivity_GeneratedInjector injector = (MainActivity_GeneratedInjector) generatedComponent();
    UnsafeCasts.unsafeCast(this);
    injector.injectMainActivity((MainActivity) this);
  }

  @Override
  protected void onCreate(Bundle savedState) {
    // Injection runs before super.onCreate, so the injected fields are already set while
    // CameraActivity's onCreate runs.
    inject();
    super.onCreate(savedState);
  }
}
