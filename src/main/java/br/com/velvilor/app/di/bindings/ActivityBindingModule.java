/*
 * Makes SignInActivitySubcomponent a child of any component that installs this module, and maps
 * that subcomponent's factory under DaggerLoginActivity.class.
 */
package br.com.velvilor.app.di.bindings;

import br.com.velvilor.app.di.subcomponents.SignInActivitySubcomponent;
import br.com.velvilor.app.ui.dagger.signin.DaggerLoginActivity;

import dagger.Binds;
import dagger.Module;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Registers the activities that dagger-android injects, each with its subcomponent factory.
 */
@Module(subcomponents = SignInActivitySubcomponent.class)
public abstract class ActivityBindingModule {

    /**
     * dagger-android looks this map up by the activity's class to build that activity's injector.
     */
    @Binds
    @IntoMap
    @ClassKey(DaggerLoginActivity.class)
    abstract AndroidInjector.Factory<?> bindDaggerLoginActivityInjectorFactory(SignInActivitySubcomponent.Factory factory);
}
