/*
 * Declares the Hilt component tree for the app as abstract classes, along with each nested Builder
 * and the binding interfaces that link them. The application component hands out builders for the
 * retained-activity and service components. The retained component hands out activity builders.
 * The activity component hands out fragment and view builders and receives the injectors of six
 * activities, and the fragment component hands out builders for views inside fragments. Each child
 * is reached only through its parent's builder method, and each Builder that has a seed method
 * takes its Android object before build().
 */
package net.norrilor.moonshot_one;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleComponentBuilderEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

import java.util.Set;

import net.norrilor.moonshot_one.activity.CardZoomActivity_GeneratedInjector;
import net.norrilor.moonshot_one.activity.DebugActivity_GeneratedInjector;
import net.norrilor.moonshot_one.contactDetail.ContactDetailActivity_GeneratedInjector;
import net.norrilor.moonshot_one.contactEdit.ContactEditActivity_GeneratedInjector;
import net.norrilor.moonshot_one.contactSender.ContactSenderActivity_GeneratedInjector;
import net.norrilor.moonshot_one.main.MainActivity_GeneratedInjector;

/**
 * Each nested class implements GeneratedComponent plus the Hilt component interface for its scope,
 * so the same object serves as a scope marker and as a set of entry points.
 */
public final class MoonShotOne_HiltComponents {
  /**
   * A component whose lifetime is the life of the application.
   */
  public abstract static class ApplicationC implements HiltWrapper_ActivityRetainedComponentManager_LifecycleComponentBuilderEntryPoint, GeneratedComponent,
      MoonShotOne_GeneratedInjector {
    /**
     * The retained-activity manager reaches ActivityRetainedC through this method, so every
     * retained component is a child of the application component.
     */
    @Override
    public abstract dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder();

    /**
     * Services get their component straight from the application level, without passing through
     * the retained or activity levels.
     */
    public abstract dagger.hilt.android.internal.builders.ServiceComponentBuilder serviceComponentBuilder();
  }

  /**
   * A component whose lifetime is the life of the service.
   */
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    interface Builder extends dagger.hilt.android.internal.builders.ServiceComponentBuilder {
      ServiceComponent build();

      /**
       * Binds the Service into the new component; call it before build() so the Service is
       * available as a dependency.
       */
      dagger.hilt.android.internal.builders.ServiceComponentBuilder service(Service service);
    }
  }

  /**
   * A component whose lifetime is the life of the ActivityRetainedComponent.
   */
  public abstract static class ActivityRetainedC implements dagger.hilt.android.components.ActivityRetainedComponent,
      dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint, GeneratedComponent {
    /**
     * Each activity obtains its ActivityC here, which makes every activity component a child of a
     * retained component.
     */
    @Override
    public abstract dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder();

    /**
     * Has only build(), because no Android object is passed in at the retained level.
     */
    interface Builder extends dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
      @Override
      dagger.hilt.android.components.ActivityRetainedComponent build();
    }
  }

  /**
   * A component whose lifetime is the life of the activity.
   */
  public abstract static class ActivityC implements dagger.hilt.android.components.ActivityComponent, dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
      GeneratedComponent, CardZoomActivity_GeneratedInjector,
      DebugActivity_GeneratedInjector, ContactDetailActivity_GeneratedInjector,
      ContactEditActivity_GeneratedInjector, ContactSenderActivity_GeneratedInjector,
      MainActivity_GeneratedInjector {
    /**
     * Fragments branch off the activity component here, and plain views branch off through
     * viewComponentBuilder below.
     */
    public abstract dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder();

    /**
     * Hilt activities read this set when choosing their default ViewModelProvider.Factory.
     */
    @Override
    public abstract Set<ViewModelProvider.Factory> getActivityViewModelFactory();

    public abstract dagger.hilt.android.internal.builders.ViewComponentBuilder viewComponentBuilder();

    interface Builder extends dagger.hilt.android.internal.builders.ActivityComponentBuilder {
      /**
       * Supplies the concrete Activity before build(); returning the builder allows the two calls
       * to be chained.
       */
      @Override
      dagger.hilt.android.internal.builders.ActivityComponentBuilder activity(Activity activity);

      @Override
      dagger.hilt.android.components.ActivityComponent build();
    }
  }

  /**
   * A component whose lifetime is the life of the fragment.
   */
  public abstract static class FragmentC implements FragmentComponent, GeneratedComponent {
    /**
     * Fragment-level counterpart of the activity's view-model factory set.
     */
    public abstract Set<ViewModelProvider.Factory> getFragmentViewModelFactory();

    /**
     * Views attached inside a fragment continue one level below FragmentC, so they can use
     * fragment-scoped bindings.
     */
    public abstract dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder();

    interface Builder extends dagger.hilt.android.internal.builders.FragmentComponentBuilder {
      FragmentComponent build();

      dagger.hilt.android.internal.builders.FragmentComponentBuilder fragment(Fragment fragment);
    }
  }

  /**
   * A component whose lifetime is the life of the view.
   */
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    interface Builder extends dagger.hilt.android.internal.builders.ViewComponentBuilder {
      ViewComponent build();

      dagger.hilt.android.internal.builders.ViewComponentBuilder view(View view);
    }
  }

  /**
   * A component whose lifetime is the life of the view with a fragment attached.
   */
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    interface Builder extends dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder {
      ViewWithFragmentComponent build();

      /**
       * Takes only the View, because the Fragment is already bound in the parent FragmentC.
       */
      dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder view(View view);
    }
  }

  /**
   * Holder class only; the private constructor keeps it from being instantiated.
   */
  private MoonShotOne_HiltComponents() {
  }

  /**
   * Each of these six interfaces has one bind method that exposes a nested Builder under the
   * library builder type that parent components return, so a parent can hand out the concrete
   * builder without naming it.
   */
  interface ActivityRetainedCBuilderModule {
    dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  interface ActivityCBuilderModule {
    dagger.hilt.android.internal.builders.ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  interface ViewWithFragmentCBuilderModule {
    dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  interface FragmentCBuilderModule {
    dagger.hilt.android.internal.builders.FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  interface ServiceCBuilderModule {
    dagger.hilt.android.internal.builders.ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  interface ViewCBuilderModule {
    dagger.hilt.android.internal.builders.ViewComponentBuilder bind(ViewC.Builder builder);
  }
}
