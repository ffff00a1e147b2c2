// Stand-in for RongCloud IM (io.rong.imlib.RongIMClient). The IM service is NOT rebuilt: this is a
// plain stand-in so the app's code runs. It holds the connection callback types the app uses and a
// local notion of "connected user".
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class RongIMClient {

    /** Connection errors reported to {@link ConnectCallback#onError}. */
    public enum ConnectionErrorCode {
        RC_CONN_TOKEN_INCORRECT, RC_CONNECTION_EXIST, RC_NET_UNAVAILABLE, UNKNOWN
    }

    /** Local database state reported to {@link ConnectCallback#onDatabaseOpened}. */
    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS, DATABASE_OPEN_ERROR
    }

    /** Answers a connect call: database state first, then success or error. */
    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus code);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile String currentUserId;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Connects locally: an empty token answers RC_CONN_TOKEN_INCORRECT; otherwise the user id is
     * derived from the token (a name-based UUID of its bytes). Callbacks run on the main looper.
     */
    public static void connect(final String token, final ConnectCallback callback) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(token)) {
                if (callback != null) callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
                return;
            }
            String userId = userIdFromToken(token);
            INSTANCE.currentUserId = userId;
            if (callback != null) {
                callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
                callback.onSuccess(userId);
            }
        });
    }

    static String userIdFromToken(String token) {
        return UUID.nameUUIDFromBytes(token.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").substring(0, 16);
    }

    public void logout() {
        currentUserId = null;
    }

    public void disconnect() {
        currentUserId = null;
    }
}
