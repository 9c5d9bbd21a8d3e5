/*
 * Typed binding for fragment_quick_scan. It gives direct references to three views and holds a
 * protected QuickScanViewModel slot. Its static factories either inflate the layout or bind an
 * existing view.
 */
package net.norrilor.moonshot_one.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import net.dorviria.ui.capture.QuickScanViewModel;
import net.norrilor.moonshot_one.R;

public abstract class FragmentQuickScanBinding extends ViewDataBinding {
  /**
   * Set only by subclasses. It is null until the first setViewModel, and getViewModel() simply
   * returns it.
   */
  protected QuickScanViewModel mViewModel;

  public final View appearAnimationGuide;

  public final RelativeLayout root;

  public final ImageButton shutterButton;

  /**
   * The views are assigned once here. The int is the number of observable local fields that the
   * subclass reserves.
   */
  protected FragmentQuickScanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View appearAnimationGuide, RelativeLayout root, ImageButton shutterButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appearAnimationGuide = appearAnimationGuide;
    this.root = root;
    this.shutterButton = shutterButton;
  }

  /**
   * Left abstract so the concrete binding can tie storing the model into its own change tracking.
   */
  public abstract void setViewModel(QuickScanViewModel viewModel);

  public QuickScanViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Overloads without a component pass DataBindingUtil.getDefaultComponent(). The deprecated overloads take the component
   * explicitly.
   */
  public static FragmentQuickScanBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Uses the process-wide default component, which is null unless the app has set one through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentQuickScanBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return (FragmentQuickScanBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_quick_scan, root, attachToRoot, component);
  }

  public static FragmentQuickScanBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentQuickScanBinding inflate(LayoutInflater inflater, Object component) {
    // Passes a null parent and false, so the returned root has no parent until the caller adds it.
    return (FragmentQuickScanBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_quick_scan, null, false, component);
  }

  public static FragmentQuickScanBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentQuickScanBinding bind(View view, Object component) {
    // Wraps views already inflated from fragment_quick_scan instead of inflating new ones.
    return (FragmentQuickScanBinding)bind(component, view, R.layout.fragment_quick_scan);
  }
}
