/*
 * Implements AppComponent with Dagger. builder() returns a Builder that must receive an
 * Application; build() then creates an AppComponentImpl holding new instances of four modules.
 * Injecting VelvilorApplication fills its DispatchingAndroidInjector, whose class map has a single
 * key, DaggerLoginActivity, pointing to a provider of SignInActivitySubcomponentFactory. That
 * factory creates a SignInActivitySubcomponentImpl per activity, which injects an
 * EmailSignInContract.MvpPresenter built from the parent's AuthRepository and a session manager.
 * No binding is scoped, so every accessor calls the static module factories again on each request
 * instead of reusing earlier results.
 */
package br.com.velvilor.app.di.components;

import android.app.Application;

import br.com.velvilor.app.api.ApiClient;
import br.com.velvilor.app.api.AppCookieManager;
import br.com.velvilor.app.api.HeaderSettings;
import br.com.velvilor.app.application.VelvilorApplication;
import br.com.velvilor.app.application.VelvilorApplication_MembersInjector;
import br.com.velvilor.app.di.modules.ApiClientModule;
import br.com.velvilor.app.di.modules.ApiClientModule_ProvideApiClientFactory;
import br.com.velvilor.app.di.modules.ApiClientModule_ProvideAppCookieMangerFactory;
import br.com.velvilor.app.di.modules.ApiClientModule_ProvideHeaderSettingsFactory;
import br.com.velvilor.app.di.modules.ApiClientModule_ProvideOkHttpClientUtilFactory;
import br.com.velvilor.app.di.modules.ApiInterfaceModule;
import br.com.velvilor.app.di.modules.ApiInterfaceModule_ProvidesAuthApiInterfaceFactory;
import br.com.velvilor.app.di.modules.ApiInterfaceModule_ProvidesUserApiInterfaceFactory;
import br.com.velvilor.app.di.modules.RepositoryModule;
import br.com.velvilor.app.di.modules.RepositoryModule_ProvideAuthRepositoryFactory;
import br.com.velvilor.app.di.modules.SessionModule;
import br.com.velvilor.app.di.modules.SessionModule_ProvideStorageManagerFactory;
import br.com.velvilor.app.di.modules.SignInModule;
import br.com.velvilor.app.di.modules.SignInModule_ProvidesEmailSignInPresenterFactory;
import br.com.velvilor.app.di.subcomponents.SignInActivitySubcomponent;
import br.com.velvilor.app.gateways.interfaces.AuthApiInterface;
import br.com.velvilor.app.gateways.interfaces.UserApiInterface;
import br.com.velvilor.app.repository.AuthRepository;
import br.com.velvilor.app.ui.dagger.signin.DaggerLoginActivity;
import br.com.velvilor.app.ui.dagger.signin.DaggerLoginActivity_MembersInjector;
import br.com.velvilor.app.ui.dagger.signin.EmailSignInContract;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

@DaggerGenerated
public final class DaggerAppComponent {
  /**
   * Entry point: the returned builder needs application(...) called before build().
   */
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  private static final class Builder implements AppComponent.Builder {
    /**
     * Stays null until application() is called; build() rejects the builder while it is still
     * null.
     */
    private Application application;

    @Override
    public AppComponent build() {
      // Fails fast if application() was never called, instead of building a graph without its
      // bound instance.
      Preconditions.checkBuilderRequirement(application, Application.class);
      // Modules are created with their no-argument constructors. Only these four are held, because
      // the component's accessor methods call their methods.
      return new AppComponentImpl(new ApiClientModule(), new SessionModule(), new ApiInterfaceModule(), new RepositoryModule(), application);
    }

    @Override
    public Builder application(Application application) {
      // A null argument is rejected here with a NullPointerException rather than later at build().
      // Returning this allows chained calls.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }
  }

  /**
   * Creates one SignInActivitySubcomponent per DaggerLoginActivity and hands it the parent
   * component, so the sign-in graph can reach the parent's bindings.
   */
  private static final class SignInActivitySubcomponentFactory implements SignInActivitySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private SignInActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public SignInActivitySubcomponent create(DaggerLoginActivity building) {
      Preconditions.checkNotNull(building);
      // Each subcomponent gets its own new SignInModule.
      return new SignInActivitySubcomponentImpl(appComponentImpl, new SignInModule(), building);
    }
  }

  private static final class SignInActivitySubcomponentImpl implements SignInActivitySubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final SignInActivitySubcomponentImpl componentImpl = this;

    private final SignInModule signInModule;

    private SignInActivitySubcomponentImpl(AppComponentImpl appComponentImpl, SignInModule signInModuleParam,
        DaggerLoginActivity daggerLoginActivityParam) {
      this.appComponentImpl = appComponentImpl;
      this.signInModule = signInModuleParam;
    }

    @CanIgnoreReturnValue
    private DaggerLoginActivity injectDaggerLoginActivity(DaggerLoginActivity instance) {
      // Sets the presenter on the activity through its members injector; a new presenter is built
      // for each injection.
      DaggerLoginActivity_MembersInjector.injectEmailSignInPresenter(instance, emailSignInPresenter());
      return instance;
    }

    private EmailSignInContract.MvpPresenter emailSignInPresenter() {
      // Builds the presenter from a new AuthRepository from the parent and a new ISessionManager
      // from the parent's SessionModule. This session manager is a distinct instance from the ones
      // inside the repository's header settings and cookie managers.
      return SignInModule_ProvidesEmailSignInPresenterFactory.providesEmailSignInPresenter(signInModule, appComponentImpl.authRepository(), SessionModule_ProvideStorageManagerFactory.provideStorageManager(appComponentImpl.sessionModule));
    }

    @Override
    public void inject(DaggerLoginActivity activity) {
      injectDaggerLoginActivity(activity);
    }
  }

  /**
   * Holds the module instances and answers each dependency request by calling the static factory
   * methods directly, with no caching.
   */
  private static final class AppComponentImpl implements AppComponent {
    private final AppComponentImpl componentImpl = this;

    private final ApiClientModule apiClientModule;

    private final SessionModule sessionModule;

    private final ApiInterfaceModule apiInterfaceModule;

    private final RepositoryModule repositoryModule;

    /**
     * Assigned in initialize(); read by injectorFactories() to map DaggerLoginActivity to its
     * subcomponent factory.
     */
    private Provider<SignInActivitySubcomponent.Factory> signInActivitySubcomponentFactoryProvider;

    private AppComponentImpl(ApiClientModule apiClientModuleParam, SessionModule sessionModuleParam,
        ApiInterfaceModule apiInterfaceModuleParam, RepositoryModule repositoryModuleParam,
        Application applicationParam) {
      this.apiClientModule = apiClientModuleParam;
      this.sessionModule = sessionModuleParam;
      this.apiInterfaceModule = apiInterfaceModuleParam;
      this.repositoryModule = repositoryModuleParam;
      // Runs after the module fields are set; it only creates the provider field, which captures
      // componentImpl.
      initialize(apiClientModuleParam, sessionModuleParam, apiInterfaceModuleParam, repositoryModuleParam, applicationParam);
    }

    private ApiClient apiClient() {
      // Builds OkHttpClientUtil, HeaderSettings and AppCookieManager, then the ApiClient. Each
      // call repeats all of this, so userApiInterface() and authApiInterface() each get their own
      // client.
      return ApiClientModule_ProvideApiClientFactory.provideApiClient(apiClientModule, ApiClientModule_ProvideOkHttpClientUtilFactory.provideOkHttpClientUtil(apiClientModule), headerSettings(), appCookieManager());
    }

    private AppCookieManager appCookieManager() {
      // Each call asks SessionModule for a new session manager, so the cookie manager and the
      // header settings of one client hold separate instances.
      return ApiClientModule_ProvideAppCookieMangerFactory.provideAppCookieManger(apiClientModule, SessionModule_ProvideStorageManagerFactory.provideStorageManager(sessionModule));
    }

    private HeaderSettings headerSettings() {
      return ApiClientModule_ProvideHeaderSettingsFactory.provideHeaderSettings(apiClientModule, SessionModule_ProvideStorageManagerFactory.provideStorageManager(sessionModule));
    }

    private UserApiInterface userApiInterface() {
      return ApiInterfaceModule_ProvidesUserApiInterfaceFactory.providesUserApiInterface(apiInterfaceModule, apiClient());
    }

    private AuthApiInterface authApiInterface() {
      return ApiInterfaceModule_ProvidesAuthApiInterfaceFactory.providesAuthApiInterface(apiInterfaceModule, apiClient());
    }

    private AuthRepository authRepository() {
      // One call builds two full ApiClient chains, one per API interface. Example: two clients
      // means two OkHttpClientUtil objects and 2 × 2 = 4 session managers in total.
      return RepositoryModule_ProvideAuthRepositoryFactory.provideAuthRepository(repositoryModule, userApiInterface(), authApiInterface());
    }

    private void initialize(final ApiClientModule apiClientModuleParam,
        final SessionModule sessionModuleParam, final ApiInterfaceModule apiInterfaceModuleParam,
        final RepositoryModule repositoryModuleParam, final Application applicationParam) {
      // The provider creates a new SignInActivitySubcomponentFactory on every get(), each bound to
      // this component.
      this.signInActivitySubcomponentFactoryProvider = new Provider<SignInActivitySubcomponent.Factory>() {
        @Override
        public SignInActivitySubcomponent.Factory get() {
          return new SignInActivitySubcomponentFactory(componentImpl);
        }
      };
    }

    @CanIgnoreReturnValue
    private VelvilorApplication injectVelvilorApplication(VelvilorApplication instance) {
      // The dispatching injector looks up factories by class. A DaggerLoginActivity resolves to
      // the sign-in factory; other classes have no entry.
      VelvilorApplication_MembersInjector.injectDispatchingAndroidInjector(instance, dispatchingAndroidInjector());
      return instance;
    }

    private DispatchingAndroidInjector<Object> dispatchingAndroidInjector() {
      // The second map, keyed by class-name string, is empty, so lookups rely only on the
      // class-keyed map from injectorFactories().
      return DispatchingAndroidInjector_Factory.newInstance(injectorFactories(), Collections.emptyMap());
    }

    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectorFactories() {
      // Returns an immutable single-entry map. The raw Provider cast adapts the factory provider
      // to the map's wildcard value type.
      return Collections.<Class<?>, Provider<AndroidInjector.Factory<?>>>singletonMap(DaggerLoginActivity.class, (Provider) signInActivitySubcomponentFactoryProvider);
    }

    @Override
    public void inject(VelvilorApplication app) {
      injectVelvilorApplication(app);
    }
  }
}
