/*
 * Declares the Dagger-Android subcomponent, bound to ActivityScope, that injects a
 * DaggerLoginActivity with SignInModule's bindings; its nested factory is how Dagger creates one
 * subcomponent per activity instance.
 */
package br.com.velvilor.app.di.subcomponents;

import br.com.velvilor.app.di.annotations.ActivityScope;
import br.com.velvilor.app.di.modules.SignInModule;
import br.com.velvilor.app.ui.dagger.signin.DaggerLoginActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@ActivityScope
@Subcomponent(modules = SignInModule.class)
public interface SignInActivitySubcomponent extends AndroidInjector<DaggerLoginActivity> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<DaggerLoginActivity> {
    }
}
