/*
 * Builds the app's Dagger/Hilt object graph and injects the application and its activities.
 * Application-wide objects (Database, ContactRepository, CommonPreference, AppConfig,
 * ContentResolver) are created at most once per component by double-checked getters and then
 * shared. The DAOs, OCRJobObserver and the use cases are made anew on each request, reusing the
 * cached Database or ContentResolver. Nested classes build the child components: activity
 * components reach back to the outer getters through the enclosing instance, so every activity
 * injected from one component sees the same cached objects, while the view, fragment and service
 * components hold nothing. The Builder must receive an ApplicationContextModule before build().
 */
package net.norrilor.moonshot_one;

import android.app.Activity;
import android.app.Service;
import android.content.ContentResolver;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.MemoizedSentinel;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Set;

import net.norrilor.moonshot_one.activity.CardZoomActivity;
import net.norrilor.moonshot_one.activity.CardZoomActivity_MembersInjector;
import net.norrilor.moonshot_one.activity.DebugActivity;
import net.norrilor.moonshot_one.activity.DebugActivity_MembersInjector;
import net.norrilor.moonshot_one.contactDetail.ContactDetailActivity;
import net.norrilor.moonshot_one.contactDetail.ContactDetailActivity_MembersInjector;
import net.norrilor.moonshot_one.contactEdit.ContactEditActivity;
import net.norrilor.moonshot_one.contactEdit.ContactEditActivity_MembersInjector;
import net.norrilor.moonshot_one.contactSender.ContactSenderActivity;
import net.norrilor.moonshot_one.contactSender.ContactSenderActivity_MembersInjector;
import net.norrilor.moonshot_one.contactSender.SaveDeviceContactUseCase;
import net.norrilor.moonshot_one.main.MainActivity;
import net.norrilor.moonshot_one.main.MainActivity_MembersInjector;
import net.norrilor.moonshot_one.ocr.EnqueueOCRJobUseCase;
import net.norrilor.moonshot_one.ocr.OCRJobObserver;
import net.norrilor.moonshot_one.repository.CommonPreference;
import net.norrilor.moonshot_one.repository.ContactRepository;
import net.norrilor.moonshot_one.repository.DatabaseModule;
import net.norrilor.moonshot_one.repository.DatabaseModule_ProvideDatabaseFactory;
import net.norrilor.moonshot_one.repository.DatabaseModule_ProvideOCRJobDaoFactory;
import net.norrilor.moonshot_one.repository.DatabaseModule_ProvideUnsentContactEntityDaoFactory;
import net.norrilor.moonshot_one.repository.RepositoryModule;
import net.norrilor.moonshot_one.repository.RepositoryModule_ProvideAppConfigFactory;
import net.norrilor.moonshot_one.repository.RepositoryModule_ProvideCommonPreferenceFactory;
import net.norrilor.moonshot_one.repository.RepositoryModule_ProvideContactRepositoryFactory;
import net.norrilor.moonshot_one.repository.RepositoryModule_ProvideContentResolverFactory;
import net.norrilor.moonshot_one.repository.room.Database;
import net.norrilor.moonshot_one.repository.room.OCRJobDao;
import net.norrilor.moonshot_one.repository.room.UnsentContactEntityDao;

public final class DaggerMoonShotOne_HiltComponents_ApplicationC extends MoonShotOne_HiltComponents.ApplicationC {
  /**
   * Each cached binding starts out holding its own MemoizedSentinel instance. That marks it as not yet created
   * and is also the lock for its first creation. volatile lets threads that read without locking
   * see the replaced value.
   */
  private volatile Object database = new MemoizedSentinel();

  private volatile Object contactRepository = new MemoizedSentinel();

  private volatile Object commonPreference = new MemoizedSentinel();

  private volatile Object appConfig = new MemoizedSentinel();

  private volatile Object contentResolver = new MemoizedSentinel();

  /**
   * Module instances passed to every provider call; fixed at construction and only read
   * afterwards.
   */
  private final ApplicationContextModule applicationContextModule;

  private final DatabaseModule databaseModule;

  private final RepositoryModule repositoryModule;

  /**
   * Only stores the modules. Nothing is built until a getter first needs it.
   */
  private DaggerMoonShotOne_HiltComponents_ApplicationC(ApplicationContextModule applicationContextModuleParam, DatabaseModule databaseModuleParam, RepositoryModule repositoryModuleParam) {
    applicationContextModule = applicationContextModuleParam;
    databaseModule = databaseModuleParam;
    repositoryModule = repositoryModuleParam;
  }

  /**
   * Called from Hilt_MoonShotOne's component supplier; each call gives a fresh, empty Builder.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Double-checked creation. The first read skips the lock once the value exists. The second read,
   * inside the lock, stops two threads that both saw the MemoizedSentinel instance from each calling the
   * provider. The next four getters follow the same pattern.
   */
  private AppConfig getAppConfig() {
    Object local = appConfig;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = appConfig;
        if (local instanceof MemoizedSentinel) {
          // If the provider throws, the exception releases the lock and the field keeps its
          // MemoizedSentinel instance, so a later call tries again.
          local = RepositoryModule_ProvideAppConfigFactory.provideAppConfig(repositoryModule);
          // This runs while the field still holds the MemoizedSentinel instance, before it is overwritten.
          dagger.internal.DoubleCheck.reentrantCheck(appConfig, local);
          appConfig = local;
        }
      }
    }
    return (AppConfig) local;
  }

  private CommonPreference getCommonPreference() {
    Object local = commonPreference;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = commonPreference;
        if (local instanceof MemoizedSentinel) {
          // Built from the application context, so one instance serves every activity that
          // receives it.
          local = RepositoryModule_ProvideCommonPreferenceFactory.provideCommonPreference(repositoryModule, dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
          dagger.internal.DoubleCheck.reentrantCheck(commonPreference, local);
          commonPreference = local;
        }
      }
    }
    return (CommonPreference) local;
  }

  private ContactRepository getContactRepository() {
    Object local = contactRepository;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = contactRepository;
        if (local instanceof MemoizedSentinel) {
          // Asks for a fresh UnsentContactEntityDao, which may create the Database, while still
          // holding the contactRepository sentinel's lock. The Database lock is therefore taken
          // second, inside it.
          local = RepositoryModule_ProvideContactRepositoryFactory.provideContactRepository(repositoryModule, getUnsentContactEntityDao(), dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
          dagger.internal.DoubleCheck.reentrantCheck(contactRepository, local);
          contactRepository = local;
        }
      }
    }
    return (ContactRepository) local;
  }

  private ContentResolver getContentResolver() {
    Object local = contentResolver;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = contentResolver;
        if (local instanceof MemoizedSentinel) {
          // Obtained once from the application context and reused by each
          // SaveDeviceContactUseCase.
          local = RepositoryModule_ProvideContentResolverFactory.provideContentResolver(repositoryModule, dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
          dagger.internal.DoubleCheck.reentrantCheck(contentResolver, local);
          contentResolver = local;
        }
      }
    }
    return (ContentResolver) local;
  }

  private Database getDatabase() {
    Object local = database;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = database;
        if (local instanceof MemoizedSentinel) {
          // ContactRepository depends on this value through its DAO, so no other cached value is
          // needed to create it.
          local = DatabaseModule_ProvideDatabaseFactory.provideDatabase(databaseModule, dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
          dagger.internal.DoubleCheck.reentrantCheck(database, local);
          database = local;
        }
      }
    }
    return (Database) local;
  }

  /**
   * Not cached: each call asks the module for an OCRJobDao again, built from the one shared
   * Database.
   */
  private OCRJobDao getOCRJobDao() {
    return DatabaseModule_ProvideOCRJobDaoFactory.provideOCRJobDao(databaseModule, getDatabase());
  }

  /**
   * Each call wraps a newly requested OCRJobDao in a new OCRJobObserver.
   */
  private OCRJobObserver getOCRJobObserver() {
    return new OCRJobObserver(getOCRJobDao());
  }

  /**
   * Uncached, like getOCRJobDao. Whichever DAO getter runs first creates the Database.
   */
  private UnsentContactEntityDao getUnsentContactEntityDao() {
    return DatabaseModule_ProvideUnsentContactEntityDaoFactory.provideUnsentContactEntityDao(databaseModule, getDatabase());
  }

  /**
   * Called from Hilt_MoonShotOne.onCreate; the work is done in injectMoonShotOne2.
   */
  @Override
  public void injectMoonShotOne(MoonShotOne moonShotOne) {
    injectMoonShotOne2(moonShotOne);
  }

  /**
   * Each call returns a new builder, and each build gives an ActivityRetainedCImpl with no state
   * of its own.
   */
  @Override
  public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
    return new ActivityRetainedCBuilder();
  }

  /**
   * Service components hold no bindings. The Service passed to the builder is only checked for
   * null and then dropped.
   */
  @Override
  public ServiceComponentBuilder serviceComponentBuilder() {
    return new ServiceCBuilder();
  }

  /**
   * Hands a new OCRJobObserver to MoonShotOne_MembersInjector.injectOcrJobObserver, so repeated
   * calls pass a different observer each time.
   */
  private MoonShotOne injectMoonShotOne2(MoonShotOne instance) {
    MoonShotOne_MembersInjector.injectOcrJobObserver(instance, getOCRJobObserver());
    return instance;
  }

  /**
   * Each setter rejects null at once through Preconditions.checkNotNull, so a null fails at the
   * setter rather than in build().
   */
  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private DatabaseModule databaseModule;

    private RepositoryModule repositoryModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      Preconditions.checkNotNull(applicationContextModule);
      this.applicationContextModule = applicationContextModule;
      return this;
    }

    /**
     * databaseModule and repositoryModule fall back to new default instances when unset.
     * applicationContextModule gets no default and is passed to Preconditions.checkBuilderRequirement before construction.
     */
    public MoonShotOne_HiltComponents.ApplicationC build() {
      // With no ApplicationContextModule set, this throws IllegalStateException before any default
      // module is created.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      if (databaseModule == null) {
        this.databaseModule = new DatabaseModule();
      }
      if (repositoryModule == null) {
        this.repositoryModule = new RepositoryModule();
      }
      // Calling build() twice yields two components with separate caches, and so two Database
      // instances, even though both share the same module objects.
      return new DaggerMoonShotOne_HiltComponents_ApplicationC(applicationContextModule, databaseModule, repositoryModule);
    }

    public Builder databaseModule(DatabaseModule databaseModule) {
      Preconditions.checkNotNull(databaseModule);
      this.databaseModule = databaseModule;
      return this;
    }

    public Builder repositoryModule(RepositoryModule repositoryModule) {
      Preconditions.checkNotNull(repositoryModule);
      this.repositoryModule = repositoryModule;
      return this;
    }
  }

  /**
   * Stateless. Every ActivityRetainedC it builds reaches the outer component's getters through the
   * enclosing instance.
   */
  private final class ActivityRetainedCBuilder implements MoonShotOne_HiltComponents.ActivityRetainedC.Builder {
    @Override
    public MoonShotOne_HiltComponents.ActivityRetainedC build() {
      return new ActivityRetainedCImpl();
    }
  }

  /**
   * Holds no retained objects; it only hands out activity component builders.
   */
  private final class ActivityRetainedCImpl extends MoonShotOne_HiltComponents.ActivityRetainedC {
    @Override
    public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder();
    }

    /**
     * build() requires an Activity to have been set; setting one twice keeps the last.
     */
    private final class ActivityCBuilder implements MoonShotOne_HiltComponents.ActivityC.Builder {
      private Activity activity;

      @Override
      public ActivityCBuilder activity(Activity activity) {
        Preconditions.checkNotNull(activity);
        this.activity = activity;
        return this;
      }

      @Override
      public MoonShotOne_HiltComponents.ActivityC build() {
        Preconditions.checkBuilderRequirement(activity, Activity.class);
        return new ActivityCImpl(activity);
      }
    }

    /**
     * The Activity argument is not stored. The inject methods draw on the outer component's
     * getters and on use cases created per call.
     */
    private final class ActivityCImpl extends MoonShotOne_HiltComponents.ActivityC {
      private ActivityCImpl(Activity activity) {
      }

      @Override
      public void injectMainActivity(MainActivity mainActivity) {
        injectMainActivity2(mainActivity);
      }

      @Override
      public void injectCardZoomActivity(CardZoomActivity cardZoomActivity) {
        injectCardZoomActivity2(cardZoomActivity);
      }

      @Override
      public void injectDebugActivity(DebugActivity debugActivity) {
        injectDebugActivity2(debugActivity);
      }

      @Override
      public void injectContactSenderActivity(ContactSenderActivity contactSenderActivity) {
        injectContactSenderActivity2(contactSenderActivity);
      }

      @Override
      public void injectContactEditActivity(ContactEditActivity contactEditActivity) {
        injectContactEditActivity2(contactEditActivity);
      }

      @Override
      public void injectContactDetailActivity(ContactDetailActivity contactDetailActivity) {
        injectContactDetailActivity2(contactDetailActivity);
      }

      /**
       * No ViewModelProvider.Factory is bound. Collections.emptySet returns a shared immutable
       * empty set.
       */
      @Override
      public Set<ViewModelProvider.Factory> getActivityViewModelFactory() {
        return Collections.<ViewModelProvider.Factory>emptySet();
      }

      @Override
      public ViewComponentBuilder viewComponentBuilder() {
        return new ViewCBuilder();
      }

      @Override
      public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder() {
        return new FragmentCBuilder();
      }

      /**
       * A new EnqueueOCRJobUseCase for each MainActivity injection, over a newly requested
       * OCRJobDao.
       */
      private EnqueueOCRJobUseCase getEnqueueOCRJobUseCase() {
        return new EnqueueOCRJobUseCase(DaggerMoonShotOne_HiltComponents_ApplicationC.this.getOCRJobDao());
      }

      /**
       * A new use case for each ContactSenderActivity injection. It receives the application
       * context and the cached ContentResolver.
       */
      private SaveDeviceContactUseCase getSaveDeviceContactUseCase() {
        return new SaveDeviceContactUseCase(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(DaggerMoonShotOne_HiltComponents_ApplicationC.this.applicationContextModule), DaggerMoonShotOne_HiltComponents_ApplicationC.this.getContentResolver());
      }

      /**
       * CardZoomActivity receives only an OCRJobDao.
       */
      private CardZoomActivity injectCardZoomActivity2(CardZoomActivity instance) {
        CardZoomActivity_MembersInjector.injectOcrJobDao(instance, DaggerMoonShotOne_HiltComponents_ApplicationC.this.getOCRJobDao());
        return instance;
      }

      private ContactDetailActivity injectContactDetailActivity2(ContactDetailActivity instance) {
        ContactDetailActivity_MembersInjector.injectContactRepository(instance, DaggerMoonShotOne_HiltComponents_ApplicationC.this.getContactRepository());
        return instance;
      }

      /**
       * All three are the cached component-wide instances. The ContactRepository is the same
       * object that ContactDetailActivity and ContactSenderActivity receive.
       */
      private ContactEditActivity injectContactEditActivity2(ContactEditActivity instance) {
        ContactEditActivity_MembersInjector.injectCommonPreference(instance, DaggerMoonShotOne_HiltComponents_ApplicationC.this.getCommonPreference());
        ContactEditActivity_MembersInjector.injectAppConfig(instance, DaggerMoonShotOne_HiltComponents_ApplicationC.this.getAppConfig());
        ContactEditActivity_MembersInjector.injectContactRepository(instance, DaggerMoonShotOne_HiltComponents_ApplicationC.this.getContactRepository());
        return instance;
      }

      /**
       * Mixes lifetimes: two fresh DAOs, the shared ContactRepository and a fresh
       * SaveDeviceContactUseCase. The getOCRJobDao call runs first and creates the Database if
       * nothing has yet, so the later calls find it cached.
       */
      private ContactSenderActivity injectContactSenderActivity2(ContactSenderActivity instance) {
        ContactSenderActivity_MembersInjector.injectOcrJobDao(instance, DaggerMoonShotOne_HiltComponents_ApplicationC.this.getOCRJobDao());
        ContactSenderActivity_MembersInjector.injectUnsentContactEntityDao(instance, DaggerMoonShotOne_HiltComponents_ApplicationC.this.getUnsentContactEntityDao());
        ContactSenderActivity_MembersInjector.injectContactRepository(instance, DaggerMoonShotOne_HiltComponents_ApplicationC.this.getContactRepository());
        ContactSenderActivity_MembersInjector.injectSaveDeviceContactUseCase(instance, getSaveDeviceContactUseCase());
        return instance;
      }

      private DebugActivity injectDebugActivity2(DebugActivity instance) {
        DebugActivity_MembersInjector.injectOcrJobDao(instance, DaggerMoonShotOne_HiltComponents_ApplicationC.this.getOCRJobDao());
        DebugActivity_MembersInjector.injectUnsentContactEntityDao(instance, DaggerMoonShotOne_HiltComponents_ApplicationC.this.getUnsentContactEntityDao());
        return instance;
      }

      /**
       * The use case's DAO and the directly injected OCRJobDao come from two separate
       * provideOCRJobDao calls.
       */
      private MainActivity injectMainActivity2(MainActivity instance) {
        MainActivity_MembersInjector.injectEnqueueOCRJobUseCase(instance, getEnqueueOCRJobUseCase());
        MainActivity_MembersInjector.injectOcrJobDao(instance, DaggerMoonShotOne_HiltComponents_ApplicationC.this.getOCRJobDao());
        MainActivity_MembersInjector.injectUnsentContactEntityDao(instance, DaggerMoonShotOne_HiltComponents_ApplicationC.this.getUnsentContactEntityDao());
        return instance;
      }

      /**
       * Requires a View; ViewCImpl ignores it and offers no bindings.
       */
      private final class ViewCBuilder implements MoonShotOne_HiltComponents.ViewC.Builder {
        private View view;

        @Override
        public ViewCBuilder view(View view) {
          Preconditions.checkNotNull(view);
          this.view = view;
          return this;
        }

        @Override
        public MoonShotOne_HiltComponents.ViewC build() {
          Preconditions.checkBuilderRequirement(view, View.class);
          return new ViewCImpl(view);
        }
      }

      private final class ViewCImpl extends MoonShotOne_HiltComponents.ViewC {
        private ViewCImpl(View view) {
        }
      }

      /**
       * Requires a Fragment; FragmentCImpl ignores it and binds no view model factories.
       */
      private final class FragmentCBuilder implements MoonShotOne_HiltComponents.FragmentC.Builder {
        private Fragment fragment;

        @Override
        public FragmentCBuilder fragment(Fragment fragment) {
          Preconditions.checkNotNull(fragment);
          this.fragment = fragment;
          return this;
        }

        @Override
        public MoonShotOne_HiltComponents.FragmentC build() {
          Preconditions.checkBuilderRequirement(fragment, Fragment.class);
          return new FragmentCImpl(fragment);
        }
      }

      private final class FragmentCImpl extends MoonShotOne_HiltComponents.FragmentC {
        private FragmentCImpl(Fragment fragment) {
        }

        @Override
        public Set<ViewModelProvider.Factory> getFragmentViewModelFactory() {
          return Collections.<ViewModelProvider.Factory>emptySet();
        }

        @Override
        public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
          return new ViewWithFragmentCBuilder();
        }

        private final class ViewWithFragmentCBuilder implements MoonShotOne_HiltComponents.ViewWithFragmentC.Builder {
          private View view;

          @Override
          public ViewWithFragmentCBuilder view(View view) {
            Preconditions.checkNotNull(view);
            this.view = view;
            return this;
          }

          @Override
          public MoonShotOne_HiltComponents.ViewWithFragmentC build() {
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ViewWithFragmentCImpl(view);
          }
        }

        private final class ViewWithFragmentCImpl extends MoonShotOne_HiltComponents.ViewWithFragmentC {
          private ViewWithFragmentCImpl(View view) {
          }
        }
      }
    }
  }

  /**
   * Requires a Service; ServiceCImpl ignores it.
   */
  private final class ServiceCBuilder implements MoonShotOne_HiltComponents.ServiceC.Builder {
    private Service service;

    @Override
    public ServiceCBuilder service(Service service) {
      Preconditions.checkNotNull(service);
      this.service = service;
      return this;
    }

    @Override
    public MoonShotOne_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(service);
    }
  }

  private final class ServiceCImpl extends MoonShotOne_HiltComponents.ServiceC {
    private ServiceCImpl(Service service) {
    }
  }
}
