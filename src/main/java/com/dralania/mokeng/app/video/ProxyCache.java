package com.dralania.mokeng.app.video;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small on-disk cache for played videos. ProxyCache.init(context) creates the proxy over
 * cacheDir/video-cache; proxy.getProxyUrl(url) returns a file:// URL of the cached copy when one is
 * complete, otherwise the original URL, and starts caching that URL in the background so the next
 * play is served from disk. At most MAX_FILES videos are kept (least recently used go first).
 */
public class ProxyCache {
    private static final ProxyCache INSTANCE = new ProxyCache();

    private volatile CacheProxy proxy;

    private ProxyCache() {
    }

    public static ProxyCache getInstance() {
        return INSTANCE;
    }

    /** Creates the proxy once; later calls keep the existing one. */
    public static synchronized void init(Context context) {
        if (INSTANCE.proxy == null) {
            INSTANCE.proxy = new CacheProxy(new File(context.getApplicationContext().getCacheDir(), "video-cache"));
        }
    }

    /** Null until init(context) has run. */
    public CacheProxy getProxy() {
        return proxy;
    }

    public static class CacheProxy {
        private static final int MAX_FILES = 20;
        private final File dir;
        private final ExecutorService executor = Executors.newSingleThreadExecutor();
        private final Set<String> pending = Collections.synchronizedSet(new HashSet<>());

        CacheProxy(File dir) {
            this.dir = dir;
        }

        /** The cached file's URL when the video is on disk, else the original URL (null stays null). */
        public String getProxyUrl(String url) {
            if (TextUtils.isEmpty(url) || !url.startsWith("http")) return url;
            File file = cacheFile(url);
            if (file.isFile() && file.length() > 0) {
                file.setLastModified(System.currentTimeMillis());
                return Uri.fromFile(file).toString();
            }
            if (pending.add(url)) {
                executor.execute(() -> {
                    try {
                        download(url, file);
                    } finally {
                        pending.remove(url);
                    }
                });
            }
            return url;
        }

        private File cacheFile(String url) {
            String name;
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
                name = String.format("%032x", new BigInteger(1, digest));
            } catch (Exception e) {
                name = Integer.toHexString(url.hashCode());
            }
            return new File(dir, name + ".video");
        }

        /** Downloads into a .tmp file and renames it on success, so a partial file is never served. */
        private void download(String url, File target) {
            if (!dir.isDirectory() && !dir.mkdirs()) return;
            File tmp = new File(dir, target.getName() + ".tmp");
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15_000);
                connection.setReadTimeout(15_000);
                if (connection.getResponseCode() / 100 != 2) return;
                try (InputStream in = new BufferedInputStream(connection.getInputStream());
                     OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                if (tmp.renameTo(target)) {
                    trim();
                }
            } catch (Exception e) {
                // Playback already uses the original URL; a failed copy is simply dropped.
            } finally {
                if (connection != null) connection.disconnect();
                if (tmp.exists()) tmp.delete();
            }
        }

        /** Keeps the MAX_FILES most recently used videos. */
        private void trim() {
            File[] files = dir.listFiles((d, name) -> name.endsWith(".video"));
            if (files == null || files.length <= MAX_FILES) return;
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (int i = MAX_FILES; i < files.length; i++) {
                files[i].delete();
            }
        }
    }
}
