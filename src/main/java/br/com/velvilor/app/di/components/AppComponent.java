/*
 * Declares the root Dagger component. It combines the API client, session, API interface,
 * repository and activity-binding modules with Android injection support, takes the Application
 * through its builder, and injects VelvilorApplication.
 */
package br.com.velvilor.app.di.components;

import android.app.Application;

import br.com.velvilor.app.application.VelvilorApplication;
import br.com.velvilor.app.di.bindings.ActivityBindingModule;
import br.com.velvilor.app.di.modules.ApiClientModule;
import br.com.velvilor.app.di.modules.ApiInterfaceModule;
import br.com.velvilor.app.di.modules.RepositoryModule;
import br.com.velvilor.app.di.modules.SessionModule;

import dagger.BindsInstance;
import dagger.Component;
import dagger.android.AndroidInjectionModule;

@Component(modules = {
        ApiClientModule.class,
        SessionModule.class,
        ApiInterfaceModule.class,
        RepositoryModule.class,
        ActivityBindingModule.class,
        AndroidInjectionModule.class
})
public interface AppComponent {

    void inject(VelvilorApplication app);

    @Component.Builder
    interface Builder {
        /**
         * Binds the given Application into the graph as an instance; it must be set before build()
         * or building fails.
         */
        @BindsInstance
        AppComponent.Builder application(Application application);

        AppComponent build();
    }
}
