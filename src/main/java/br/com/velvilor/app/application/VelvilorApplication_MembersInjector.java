/*
 * Fills the application's injected field. injectMembers asks the provider for a
 * DispatchingAndroidInjector and passes it to the static helper, which assigns it straight to the
 * field. Because of that direct assignment, the field must stay non-private and keep its name.
 */
package br.com.velvilor.app.application;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

/**
 * Generated injector that fills the application's DispatchingAndroidInjector field.
 */
@DaggerGenerated
@QualifierMetadata
public final class VelvilorApplication_MembersInjector implements MembersInjector<VelvilorApplication> {
  private final Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider;

  public VelvilorApplication_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
  }

  @Override
  public void injectMembers(VelvilorApplication instance) {
    // The provider is asked at injection time, not when this injector is built, so each
    // injectMembers call gets whatever the provider yields at that moment.
    injectDispatchingAndroidInjector(instance, dispatchingAndroidInjectorProvider.get());
  }

  @InjectedFieldSignature("br.com.velvilor.app.application.VelvilorApplication.dispatchingAndroidInjector")
  public static void injectDispatchingAndroidInjector(VelvilorApplication instance,
      DispatchingAndroidInjector<Object> dispatchingAndroidInjector) {
    instance.dispatchingAndroidInjector = dispatchingAndroidInjector;
  }
}
