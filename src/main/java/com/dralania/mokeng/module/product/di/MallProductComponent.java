/*
 * Dagger component for the mall product fragment. It takes the fragment's view and the app-wide
 * AppComponent through its builder, draws bindings from MallProductModule, and injects the
 * fragment's fields.
 */
package com.dralania.mokeng.module.product.di;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;
import com.dralania.mokeng.module.product.MallProductFragment;

import dagger.BindsInstance;
import dagger.Component;

@ActivityScope
@Component(dependencies = AppComponent.class, modules = MallProductModule.class)
public interface MallProductComponent {
    void inject(MallProductFragment fragment);

    @Component.Builder
    interface Builder {
        /**
         * The view is bound as an instance, so build() needs it set along with appComponent before
         * the presenter can be created.
         */
        @BindsInstance
        Builder view(MallProductContract.View view);

        Builder appComponent(AppComponent appComponent);

        MallProductComponent build();
    }
}
