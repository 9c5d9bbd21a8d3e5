/*
 * Concrete binding for fragment_quick_scan that keeps shutterButton's enabled state in step with
 * the view model. setViewModel, the change callbacks and invalidateAll set bits and request a
 * rebind. executeBindings consumes those bits and calls setEnabled. The button is enabled only
 * when both allControlEnabled and shutterButtonEnabled are true, and a null model leaves it
 * disabled.
 */
package net.norrilor.moonshot_one.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import net.dorviria.ui.capture.QuickScanViewModel;
import net.norrilor.moonshot_one.R;

public class FragmentQuickScanBindingImpl extends FragmentQuickScanBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Only appearAnimationGuide needs an id entry, at slot 2. Slot 0 is the root, and shutterButton
   * reaches slot 1 without one.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.appearAnimationGuide, 2);
  }

  /**
   * Bit layout: 0x1 means the model was replaced or its field 0 changed, 0x2 is field 1, 0x4 is
   * field 2 and 0x8 is invalidate-all. 0x10 and 0x20 are only ever set on the local copy in
   * executeBindings.
   */
  private long mDirtyFlags = -1L;

  public FragmentQuickScanBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private FragmentQuickScanBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (View) bindings[2]
        , (RelativeLayout) bindings[0]
        , (ImageButton) bindings[1]
        );
    this.root.setTag(null);
    // Once their slots are filled, the mapped views' tags are cleared, and setRootTag then ties
    // the root view to this binding.
    this.shutterButton.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x8L;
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
    if (3 == variableId) {
      setViewModel((QuickScanViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(QuickScanViewModel ViewModel) {
    // Registering at local field 0 routes the model's property changes to onFieldChange. It also
    // stops observing any model set earlier.
    updateRegistration(0, ViewModel);
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Notifies observers of variable id 3 before asking for a rebind, which runs executeBindings
    // later rather than immediately.
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeViewModel((QuickScanViewModel) object, fieldId);
    }
    return false;
  }

  private boolean onChangeViewModel(QuickScanViewModel ViewModel, int fieldId) {
    // Field id 0 means the whole model changed, and ids 1 and 2 each get their own bit. Any other
    // id returns false, leaving nothing to rebind.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == 1) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    else if (fieldId == 2) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying the bits and then zeroing them under the lock lets changes that arrive during this
      // pass set fresh bits for the next one.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    boolean viewModelAllControlEnabled = false;
    boolean viewModelShutterButtonEnabled = false;
    boolean androidxDatabindingViewDataBindingSafeUnboxViewModelShutterButtonEnabledViewModelAllControlEnabled = false;
    QuickScanViewModel viewModel = mViewModel;

    // 0xf covers every source bit, so any pending change recomputes the enabled state.
    // allControlEnabled stays false when the model is null.
    if ((dirtyFlags & 0xfL) != 0) {
        if (viewModel != null) {
          viewModelAllControlEnabled = viewModel.getAllControlEnabled();
        }
        // 0x20 marks the enabled branch, 0x10 the disabled one
        if ((dirtyFlags & 0xfL) != 0) {
            if (viewModelAllControlEnabled) {
                    dirtyFlags |= 0x20L;
            }
            else {
                    dirtyFlags |= 0x10L;
            }
        }
    }
    boolean viewModelShutterButtonEnabledViewModelAllControlEnabled = false;
    // shutterButtonEnabled is read only on the enabled branch; with allControlEnabled false, 0x20
    // is clear and the result stays false. Example: all true and shutter false gives a disabled
    // button, while all true and shutter true enables it.
    if ((dirtyFlags & 0x20L) != 0) {
        if (viewModel != null) {
          viewModelShutterButtonEnabled = viewModel.getShutterButtonEnabled();
        }
    }
    if ((dirtyFlags & 0xfL) != 0) {
        if (viewModelAllControlEnabled) {
            viewModelShutterButtonEnabledViewModelAllControlEnabled = viewModelShutterButtonEnabled;
        }
        androidxDatabindingViewDataBindingSafeUnboxViewModelShutterButtonEnabledViewModelAllControlEnabled = viewModelShutterButtonEnabledViewModelAllControlEnabled;
    }
    if ((dirtyFlags & 0xfL) != 0) {
        this.shutterButton.setEnabled(androidxDatabindingViewDataBindingSafeUnboxViewModelShutterButtonEnabledViewModelAllControlEnabled);
    }
  }
}
