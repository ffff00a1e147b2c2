// Stand-in for the Chuanglan Shanyan one-key login SDK (listener for getPhoneInfo). The service is
// NOT rebuilt. code 1022 would mean success; the stand-in never reports it.
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
