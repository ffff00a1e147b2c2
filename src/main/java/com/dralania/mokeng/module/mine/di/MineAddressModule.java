/*
 * Supplies the address screen's list, its adapter and the binding of MineAddressModel to the Model
 * contract.
 */
package com.dralania.mokeng.module.mine.di;

import com.jess.arms.di.scope.ActivityScope;
import com.dralania.mokeng.app.data.entity.AddressInfo;
import com.dralania.mokeng.module.mine.adapter.MineAddressAdapter;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址: the list and the adapter share one instance per screen.
 */
@Module
public abstract class MineAddressModule {

    @ActivityScope
    @Provides
    static List<AddressInfo> provideList() {
        return new ArrayList<>();
    }

    @ActivityScope
    @Provides
    static MineAddressAdapter provideAdapter(List<AddressInfo> list) {
        // The adapter is built on the scoped list, so that same list object is handed to the
        // adapter as its data.
        return new MineAddressAdapter(list);
    }

    @Binds
    abstract MineAddressContract.Model bindModel(MineAddressModel model);
}
