/*
 * Dagger component for the product detail activity: it takes the activity's view and AppComponent
 * through its builder, draws bindings from ProductDetailModule, and injects the activity's fields.
 */
package com.dralania.mokeng.module.product.di;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;
import com.dralania.mokeng.module.product.ProductDetailActivity;

import dagger.BindsInstance;
import dagger.Component;

@ActivityScope
@Component(dependencies = AppComponent.class, modules = ProductDetailModule.class)
public interface ProductDetailComponent {
    void inject(ProductDetailActivity activity);

    @Component.Builder
    interface Builder {
        /**
         * The view instance must be set on the builder before build(), because the model and
         * presenter bindings depend on it.
         */
        @BindsInstance
        Builder view(ProductDetailContract.View view);

        Builder appComponent(AppComponent appComponent);

        ProductDetailComponent build();
    }
}
