/*
 * Holds a serial and a brand, each read once from PrivacyProxyCall.Proxy when the class
 * initialises.
 */
package com.dralania.mokeng.app.utils.privacy_proxy;

public class ProxyProxyField {
     public static final String proxySerial = PrivacyProxyCall.Proxy.getSerial();
     public static final String proxyBrand = PrivacyProxyCall.Proxy.getBrand();
}
