// Stand-in for PrivacySentry (com.yl.lib.sentry.hook.PrivacySentry). Privacy keeps the "visitor
// model" switch (on until the user agrees / logs in: closeVisitorModel) and a bounded in-memory
// log of file accesses made through the privacy_replace classes.
package com.yl.lib.sentry.hook;

import java.util.ArrayList;
import java.util.List;

public class PrivacySentry {

    public static final class Privacy {
        private static final int MAX_LOG = 500;
        private static volatile boolean visitorModel = true;
        private static final List<String> accessLog = new ArrayList<>();

        private Privacy() {
        }

        public static void closeVisitorModel() {
            visitorModel = false;
        }

        public static void recordFileAccess(String api, String path) {
            synchronized (accessLog) {
                if (accessLog.size() >= MAX_LOG) accessLog.remove(0);
                accessLog.add(api + ":" + path);
            }
        }
    }
}
