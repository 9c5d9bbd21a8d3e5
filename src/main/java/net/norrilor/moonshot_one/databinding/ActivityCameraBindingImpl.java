/*
 * Concrete binding for activity_camera. Its constructor locates the layout's views, casts them
 * into the base class's fields and schedules a first binding pass. A single dirty-bit field
 * records pending work: invalidateAll and view-model change callbacks set bits, hasPendingBindings
 * tests them, and executeBindings clears them without writing to any view.
 */
package net.norrilor.moonshot_one.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.welrerio.ui.view.CameraSurfaceView;

import net.dorviria.ui.capture.CameraViewModel;
import net.dorviria.ui.capture.RegionDisplayView;
import net.norrilor.moonshot_one.R;

public class ActivityCameraBindingImpl extends ActivityCameraBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to its slot in the array that mapBindings fills. Slot 0 is the root, so the
   * ids take slots 1 to 5.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.previewArea, 1);
    sViewsWithIds.put(R.id.regionView, 2);
    sViewsWithIds.put(R.id.surfaceView, 3);
    sViewsWithIds.put(R.id.container, 4);
    // camera_menu is taken from com.welrerio.scantosalesforce.R rather than this package's R.
    sViewsWithIds.put(com.welrerio.scantosalesforce.R.id.camera_menu, 5);
  }

  /**
   * Starts with every bit set; the constructor's invalidateAll then replaces it with 0x2.
   */
  private long mDirtyFlags = -1L;

  public ActivityCameraBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 6 is the slot count: the root plus the five views mapped by id.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private ActivityCameraBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 1 reserves one observable local field, id 0, which onFieldChange routes to
    // onChangeViewModel.
    super(bindingComponent, root, 1
        , (FrameLayout) bindings[5]
        , (FrameLayout) bindings[4]
        , (FrameLayout) bindings[1]
        , (RegionDisplayView) bindings[2]
        , (ConstraintLayout) bindings[0]
        , (CameraSurfaceView) bindings[3]
        );
    // Clearing the root's tag and then calling setRootTag leaves the root view pointing at this
    // binding. invalidateAll then queues the first executeBindings.
    this.root.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // 3 is the only variable id this binding accepts. Any other id leaves the binding unchanged
    // and returns false, so the caller knows it was not applied.
    if (3 == variableId) {
      setViewModel((CameraViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(CameraViewModel ViewModel) {
    this.mViewModel = ViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeViewModel((CameraViewModel) object, fieldId);
    }
    return false;
  }

  private boolean onChangeViewModel(CameraViewModel ViewModel, int fieldId) {
    // field id 0: the whole view model changed
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
