/*
 * Holds string constants naming custom permissions, grouped in a nested permission class so
 * callers write Manifest.permission.NAME.
 */
package com.dralania.mokeng;

/**
 * Manifest常量类
 */
public final class Manifest {

    public static final class permission {
        public static final String PROCESS_PUSH_MSG = "com.dralania.mokeng.permission.PROCESS_PUSH_MSG";

        public static final String PUSH_WRITE_PROVIDER = "com.dralania.mokeng.permission.PUSH_WRITE_PROVIDER";

        public static final String PUSH_PROVIDER = "com.dralania.mokeng.permission.PUSH_PROVIDER";
    }
}
