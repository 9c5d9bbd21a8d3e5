package net.norrilor.moonshot_one.main;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import e.b.c.b_2;
import e.b.c.c_2;

import net.dorviria.ui.capture.CameraActivity;

/** Generated base class to inject type {@link MainActivity}. */
public abstract class Hilt_MainActivity extends CameraActivity
    implements b_2<Object> {
  private volatile e.b.b.b.c.a componentManager;

  private final Object componentManagerLock = new Object();

  protected final e.b.b.b.c.a componentManager() {
    // The volatile field and the second null check under the lock mean createComponentManager runs
    // at most once per activity, even when several threads ask at the same moment.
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
   * Subclasses may override this to supply another manager; it is only reached from inside the
   * lock.
   */
  protected e.b.b.b.c.a createComponentManager() {
    return new e.b.b.b.c.a(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // A non-null factory from e.b.b.b.b.a.a wins; the CameraActivity default is used only when it
    // returns null.
    ViewModelProvider.Factory fromHiltVM = e.b.b.b.b.a.a(this);
    if (fromHiltVM != null) {
      return fromHiltVM;
    }
    return super.getDefaultViewModelProviderFactory();
  }

  protected void inject() {
    MainActivity_GeneratedInjector injector = (MainActivity_GeneratedInjector) generatedComponent();
    c_2.a(this);
    injector.injectMainActivity((MainActivity) this);
  }

  @Override
  protected void onCreate(Bundle savedState) {
    // Injection must come before super.onCreate so the injected fields are already set for any
    // superclass code that runs there.
    inject();
    super.onCreate(savedState);
  }
}
