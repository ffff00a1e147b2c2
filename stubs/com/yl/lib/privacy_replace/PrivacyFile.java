// Stand-in for PrivacySentry (com.yl.lib.privacy_replace.PrivacyFile): the library swaps File
// construction for this subclass so file access can be audited. Here it is a java.io.File that
// records each created path in PrivacySentry's access log.
package com.yl.lib.privacy_replace;

import com.yl.lib.sentry.hook.PrivacySentry;

import java.io.File;

public class PrivacyFile extends File {
    public PrivacyFile(String pathname) {
        super(pathname);
        PrivacySentry.Privacy.recordFileAccess("File", getPath());
    }

    public PrivacyFile(File parent, String child) {
        super(parent, child);
        PrivacySentry.Privacy.recordFileAccess("File", getPath());
    }

    public PrivacyFile(String parent, String child) {
        super(parent, child);
        PrivacySentry.Privacy.recordFileAccess("File", getPath());
    }
}
