/*
 * Gives DebugActivity its Hilt injection. The activity's component is created lazily through an
 * ActivityComponentManager, and onCreate injects the two DAO fields through it before the
 * superclass runs. The default view-model factory is taken from the activity component, with a
 * fallback to AppCompatActivity's own.
 */
package net.norrilor.moonshot_one.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DebugActivity extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Lazily creates the component manager via double-checked locking.
   */
  protected final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
    // Double-checked locking: only the first caller pays for the lock, and the re-check under it
    // ensures a single manager is created per activity.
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

  protected void inject() {
    // The cast succeeds because ActivityC implements DebugActivity_GeneratedInjector.
    DebugActivity_GeneratedInjector injector = (DebugActivity_GeneratedInjector) generatedComponent();
    UnsafeCasts.unsafeCast(this);
    injector.injectDebugActivity(((DebugActivity) this));
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // A null result means Hilt has no factory here, and the superclass default is returned.
    ViewModelProvider.Factory defaultFactory = dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this);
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
    // Fields are assigned before super.onCreate, so they are ready when the subclass's onCreate
    // resumes.
    inject();
    super.onCreate(savedInstanceState);
  }
}
