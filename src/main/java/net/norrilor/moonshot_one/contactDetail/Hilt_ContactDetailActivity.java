/*
 * Base class that ContactDetailActivity extends so that its repository field is injected by Hilt.
 * The first call to componentManager builds an ActivityComponentManager under a lock, and later
 * calls return the same manager. onCreate runs inject through that manager's component before
 * handing control to AppCompatActivity, and the view-model factory lookup prefers the component's
 * factory.
 */
package net.norrilor.moonshot_one.contactDetail;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ContactDetailActivity extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Lazily creates the component manager via double-checked locking.
   */
  protected final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
    // Fast path without locking; the re-check under componentManagerLock keeps a second thread
    // that also saw null from creating another manager.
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
   * Overridable hook that lets a subclass supply a different manager; it is called at most once
   * because componentManager caches the result.
   */
  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  protected void inject() {
    ContactDetailActivity_GeneratedInjector injector = (ContactDetailActivity_GeneratedInjector) generatedComponent();
    UnsafeCasts.unsafeCast(this);
    injector.injectContactDetailActivity(((ContactDetailActivity) this));
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Falls back to AppCompatActivity's factory only when Hilt returns null.
    ViewModelProvider.Factory defaultFactory = dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this);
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
    // Must stay ahead of super.onCreate so the injected repository is in place for the rest of
    // creation.
    inject();
    super.onCreate(savedInstanceState);
  }
}
