/* Stand-in for the Aliyun Sophix hot-fix SDK (com.taobao.sophix): marks a nested class of the SophixApplication
 * subclass; its value is the real Application class that runs behind the stub. */
package com.taobao.sophix;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SophixEntry {
    Class<?> value();
}
