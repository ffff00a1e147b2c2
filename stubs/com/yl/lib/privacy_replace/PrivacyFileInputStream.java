// Stand-in for PrivacySentry (com.yl.lib.privacy_replace.PrivacyFileInputStream): a FileInputStream
// that records the opened path in PrivacySentry's access log.
package com.yl.lib.privacy_replace;

import com.yl.lib.sentry.hook.PrivacySentry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class PrivacyFileInputStream extends FileInputStream {
    public PrivacyFileInputStream(File file) throws FileNotFoundException {
        super(file);
        PrivacySentry.Privacy.recordFileAccess("FileInputStream", file.getPath());
    }

    public PrivacyFileInputStream(String name) throws FileNotFoundException {
        super(name);
        PrivacySentry.Privacy.recordFileAccess("FileInputStream", name);
    }
}
