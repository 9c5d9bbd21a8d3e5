/*
 * Typed binding for the activity_camera layout. It holds final references to six of the layout's
 * views and a protected view-model slot. Its static factories either inflate the layout or attach
 * to an existing view tree. Every factory ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.activity_camera and casts the result to this type.
 */
package net.norrilor.moonshot_one.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.welrerio.ui.view.CameraSurfaceView;

import net.dorviria.ui.capture.CameraViewModel;
import net.dorviria.ui.capture.RegionDisplayView;
import net.norrilor.moonshot_one.R;

public abstract class ActivityCameraBinding extends ViewDataBinding {
  /**
   * Only subclasses write this field. getViewModel() returns whatever was last stored, or null
   * before any store.
   */
  protected CameraViewModel mViewModel;

  public final FrameLayout cameraMenu;

  public final FrameLayout container;

  public final FrameLayout previewArea;

  public final RegionDisplayView regionView;

  public final ConstraintLayout root;

  public final CameraSurfaceView surfaceView;

  /**
   * The int tells the base class how many observable local fields the subclass tracks. The view
   * arguments are stored as given and never reassigned.
   */
  protected ActivityCameraBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout cameraMenu, FrameLayout container, FrameLayout previewArea,
      RegionDisplayView regionView, ConstraintLayout root, CameraSurfaceView surfaceView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cameraMenu = cameraMenu;
    this.container = container;
    this.previewArea = previewArea;
    this.regionView = regionView;
    this.root = root;
    this.surfaceView = surfaceView;
  }

  /**
   * Abstract so that each concrete binding decides how storing a view model affects its pending
   * bindings.
   */
  public abstract void setViewModel(CameraViewModel viewModel);

  public CameraViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Overloads without a component pass DataBindingUtil.getDefaultComponent(). The deprecated overloads take the component
   * explicitly.
   */
  public static ActivityCameraBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCameraBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // root and attachToRoot are passed through with the same meaning they have for
    // LayoutInflater.inflate.
    return (ActivityCameraBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_camera, root, attachToRoot, component);
  }

  public static ActivityCameraBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCameraBinding inflate(LayoutInflater inflater, Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a container itself.
    return (ActivityCameraBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_camera, null, false, component);
  }

  public static ActivityCameraBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCameraBinding bind(View view, Object component) {
    // Binds to a view tree already inflated from activity_camera rather than inflating a new one.
    return (ActivityCameraBinding)bind(component, view, R.layout.activity_camera);
  }
}
