/*
 * Registers SDKWebViewActivity with dagger.android. The binding below puts the subcomponent's
 * factory into the injector-factory map under the activity's class key. The subcomponent, as an
 * AndroidInjector for that activity, then performs the activity's member injection.
 */
package com.dorvalin.sdk.freshdesk.di;

import com.dorvalin.sdk.freshdesk.ui.SDKWebViewActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
  subcomponents = SDKWebViewActivityModule.SDKWebViewActivitySubcomponent.class
)
public abstract class SDKWebViewActivityModule {
  @Binds
  @IntoMap
  @ClassKey(SDKWebViewActivity.class)
  public abstract AndroidInjector.Factory<?> bindSdkWebViewActivityInjectorFactory(
      SDKWebViewActivitySubcomponent.SubcomponentFactory builder);

  @Subcomponent
  public interface SDKWebViewActivitySubcomponent
      extends AndroidInjector<SDKWebViewActivity> {
    @Subcomponent.Factory
    interface SubcomponentFactory extends AndroidInjector.Factory<SDKWebViewActivity> {
    }
  }
}
