package net.norrilor.moonshot_one;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.i0;

import e.b.b.a.c_2;
import e.b.b.a.d_2;
import e.b.b.a.e_2;
import e.b.b.a.f_2;
import e.b.b.b.c.b_2;
import e.b.c.a;

import java.util.Set;

import net.norrilor.moonshot_one.activity.CardZoomActivity_GeneratedInjector;
import net.norrilor.moonshot_one.activity.DebugActivity_GeneratedInjector;
import net.norrilor.moonshot_one.contactDetail.ContactDetailActivity_GeneratedInjector;
import net.norrilor.moonshot_one.contactEdit.ContactEditActivity_GeneratedInjector;
import net.norrilor.moonshot_one.contactSender.ContactSenderActivity_GeneratedInjector;
import net.norrilor.moonshot_one.main.MainActivity_GeneratedInjector;

/**
 * Holder for the nested component types and builder interfaces. The private constructor below
 * keeps it from ever being instantiated.
 */
public final class MoonShotOne_HiltComponents {
  /**
   * A component whose lifetime is the life of the application.
   */
  public abstract static class ApplicationC implements b_2.c_2, a,
      MoonShotOne_GeneratedInjector {
    @Override
    public abstract e.b.b.b.a.b_2 retainedComponentBuilder();

    /**
     * Returns the builder for ServiceC. ServiceC.Builder extends this return type, so the two must
     * stay matched.
     */
    public abstract e.b.b.b.a.d_2 serviceComponentBuilder();
  }

  /**
   * A component whose lifetime is the life of the service.
   */
  public abstract static class ServiceC implements d_2, a {
    /**
     * service() returns the builder, so the Service must be supplied before build() produces the
     * component.
     */
    interface Builder extends e.b.b.b.a.d_2 {
      d_2 build();

      e.b.b.b.a.d_2 service(Service service);
    }
  }

  /**
   * A component whose lifetime is the life of the ActivityRetainedComponent.
   */
  public abstract static class ActivityRetainedC implements e.b.b.a.b_2,
      e.b.b.b.c.a.a_2, a {
    @Override
    public abstract e.b.b.b.a.a activityComponentBuilder();

    interface Builder extends e.b.b.b.a.b_2 {
      @Override
      e.b.b.a.b_2 build();
    }
  }

  /**
   * A component whose lifetime is the life of the activity.
   */
  public abstract static class ActivityC implements e.b.b.a.a, e.b.b.b.b.a.a_2,
      a, CardZoomActivity_GeneratedInjector,
      DebugActivity_GeneratedInjector, ContactDetailActivity_GeneratedInjector,
      ContactEditActivity_GeneratedInjector, ContactSenderActivity_GeneratedInjector,
      MainActivity_GeneratedInjector {
    /**
     * This class lists every activity's *_GeneratedInjector, which lets one component object pass
     * the cast in each Hilt_ activity's inject(). An activity missing from this list fails that
     * cast.
     */
    public abstract e.b.b.b.a.c_2 fragmentComponentBuilder();

    @Override
    public abstract Set<i0.b_2> getActivityViewModelFactory();

    public abstract e.b.b.b.a.e_2 viewComponentBuilder();

    interface Builder extends e.b.b.b.a.a {
      @Override
      e.b.b.b.a.a activity(Activity activity);

      @Override
      e.b.b.a.a build();
    }
  }

  /**
   * A component whose lifetime is the life of the fragment.
   */
  public abstract static class FragmentC implements c_2, a {
    public abstract Set<i0.b_2> getFragmentViewModelFactory();

    public abstract e.b.b.b.a.f_2 viewWithFragmentComponentBuilder();

    /**
     * fragment() returns the builder, so the Fragment is supplied before build().
     */
    interface Builder extends e.b.b.b.a.c_2 {
      c_2 build();

      e.b.b.b.a.c_2 fragment(Fragment fragment);
    }
  }

  /**
   * A component whose lifetime is the life of the view.
   */
  public abstract static class ViewC implements e_2, a {
    interface Builder extends e.b.b.b.a.e_2 {
      e_2 build();

      /**
       * Takes the View the component is built for, before build().
       */
      e.b.b.b.a.e_2 view(View view);
    }
  }

  /**
   * A component whose lifetime is the life of the view with a fragment attached.
   */
  public abstract static class ViewWithFragmentC implements f_2, a {
    interface Builder extends e.b.b.b.a.f_2 {
      f_2 build();

      e.b.b.b.a.f_2 view(View view);
    }
  }

  private MoonShotOne_HiltComponents() {
  }

  /**
   * Each bind method takes a nested Builder and returns the builder type it extends. These pairs
   * must stay in step with the Builder declarations above.
   */
  interface ActivityRetainedCBuilderModule {
    e.b.b.b.a.b_2 bind(ActivityRetainedC.Builder builder);
  }

  interface ActivityCBuilderModule {
    e.b.b.b.a.a bind(ActivityC.Builder builder);
  }

  interface ViewWithFragmentCBuilderModule {
    e.b.b.b.a.f_2 bind(ViewWithFragmentC.Builder builder);
  }

  interface FragmentCBuilderModule {
    e.b.b.b.a.c_2 bind(FragmentC.Builder builder);
  }

  interface ServiceCBuilderModule {
    e.b.b.b.a.d_2 bind(ServiceC.Builder builder);
  }

  interface ViewCBuilderModule {
    e.b.b.b.a.e_2 bind(ViewC.Builder builder);
  }
}
