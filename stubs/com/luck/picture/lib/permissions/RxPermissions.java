// Stand-in for PictureSelector's bundled RxPermissions (com.luck.picture.lib.permissions.RxPermissions):
// the same behaviour as the RxPermissions 2 stand-in, under PictureSelector's package.
package com.luck.picture.lib.permissions;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class RxPermissions extends com.tbruyelle.rxpermissions2.RxPermissions {

    public RxPermissions(FragmentActivity activity) {
        super(activity);
    }

    public RxPermissions(Fragment fragment) {
        super(fragment);
    }
}
