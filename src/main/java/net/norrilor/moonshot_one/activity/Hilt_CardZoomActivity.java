/*
 * Base class that CardZoomActivity extends to get its fields from Hilt. onCreate injects the
 * fields through the activity component before AppCompatActivity continues. The component comes
 * from an ActivityComponentManager that is created lazily on first use and then reused, and the
 * default view-model factory comes from that component when it offers one.
 */
package net.norrilor.moonshot_one.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_CardZoomActivity extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Lazily creates the component manager via double-checked locking.
   */
  protected final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
    // The outer check avoids locking once the manager exists. The inner check, under the lock,
    // stops two threads that both saw null from each creating a manager, and volatile publishes
    // the result.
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
    CardZoomActivity_GeneratedInjector injector = (CardZoomActivity_GeneratedInjector) generatedComponent();
    UnsafeCasts.unsafeCast(this);
    injector.injectCardZoomActivity(((CardZoomActivity) this));
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // If Hilt supplies no activity factory (null), the AppCompatActivity default is used instead.
    ViewModelProvider.Factory defaultFactory = dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this);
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
    // Injection runs before super.onCreate, so the fields are already set by the time the
    // subclass's own onCreate continues after its super call.
    inject();
    super.onCreate(savedInstanceState);
  }
}
