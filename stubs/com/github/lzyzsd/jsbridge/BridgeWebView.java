// Stand-in for JsBridge (com.github.lzyzsd.jsbridge.BridgeWebView): a WebView with a two-way message
// bridge. Protocol of this stand-in (JSON messages):
//   JS -> native: window.AndroidJsBridge.send('{"handlerName":..,"data":..,"callbackId":..}')
//     runs the registered BridgeHandler (or the default handler); its reply goes back as
//     WebViewJavascriptBridge._handleMessageFromNative('{"responseId":callbackId,"responseData":..}').
//   native -> JS: callHandler/send post '{"handlerName":..,"data":..,"callbackId":..}' to
//     WebViewJavascriptBridge._handleMessageFromNative; JS replies with
//     AndroidJsBridge.send('{"responseId":..,"responseData":..}') which reaches the CallBackFunction.
// Messages sent before a page has loaded are queued and flushed when a page finishes loading.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Carries JSON messages both ways between native code and JS. JsReceiver gets each string on a JS
 * thread and posts it to the UI thread. There, handleMessageFromJs either settles a pending native
 * callback by its responseId or runs the named handler. It falls back to DefaultHandler when the
 * name is unknown or missing, and it sends the handler's reply only if JS gave a callbackId.
 * Outgoing messages get ids built from a counter and the clock. They wait in startupMessages until
 * a page finishes loading, and they queue again when the next page starts. setWebViewClient wraps
 * any other client in ForwardingClient, so this queueing keeps working.
 */
public class BridgeWebView extends WebView {
    public static final String JS_INTERFACE = "AndroidJsBridge";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private List<String> startupMessages = new ArrayList<>();
    private long uniqueId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsReceiver(), JS_INTERFACE);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handlerName != null && handler != null) handlers.put(handlerName, handler);
    }

    public void send(String data) {
        send(data, null);
    }

    public void send(String data, CallBackFunction responseCallback) {
        dispatchToJs(null, data, responseCallback);
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        dispatchToJs(handlerName, data, callBack);
    }

    private void dispatchToJs(String handlerName, String data, CallBackFunction callBack) {
        JSONObject m = new JSONObject();
        try {
            if (handlerName != null) m.put("handlerName", handlerName);
            m.put("data", data);
            if (callBack != null) {
                String id = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(id, callBack);
                m.put("callbackId", id);
            }
        } catch (JSONException ignored) {
        }
        queueOrDispatch(m.toString());
    }

    private void queueOrDispatch(String message) {
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            evaluateJavascript("window.WebViewJavascriptBridge && WebViewJavascriptBridge._handleMessageFromNative("
                    + JSONObject.quote(message) + ");", null);
        }
    }

    /** Called by BridgeWebViewClient when a page starts loading (queues again) or finishes (flushes). */
    void onPageStateChanged(boolean finished) {
        if (!finished) {
            if (startupMessages == null) startupMessages = new ArrayList<>();
            return;
        }
        List<String> pending = startupMessages;
        startupMessages = null;
        if (pending != null) for (String m : pending) queueOrDispatch(m);
    }

    /** Handles one JSON message from JS, on the UI thread. */
    void handleMessageFromJs(String json) {
        JSONObject m;
        try {
            m = new JSONObject(json);
        } catch (JSONException e) {
            return;
        }
        String responseId = m.optString("responseId", null);
        if (responseId != null) {
            CallBackFunction f = responseCallbacks.remove(responseId);
            if (f != null) f.onCallBack(m.optString("responseData", null));
            return;
        }
        final String callbackId = m.optString("callbackId", null);
        CallBackFunction reply = data -> {
            if (callbackId == null) return;
            JSONObject r = new JSONObject();
            try {
                r.put("responseId", callbackId);
                r.put("responseData", data);
            } catch (JSONException ignored) {
            }
            queueOrDispatch(r.toString());
        };
        String name = m.optString("handlerName", null);
        BridgeHandler h = name == null ? defaultHandler : handlers.get(name);
        if (h == null) h = defaultHandler;
        if (h != null) h.handler(m.optString("data", null), reply);
    }

    private final class JsReceiver {
        @JavascriptInterface
        public void send(final String json) {
            post(() -> handleMessageFromJs(json));
        }
    }

    /** Keeps the bridge's page-state tracking when the app sets its own WebViewClient. */
    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client instanceof BridgeWebViewClient ? client : new ForwardingClient(this, client));
    }

    private static final class ForwardingClient extends BridgeWebViewClient {
        private final WebViewClient delegate;

        ForwardingClient(BridgeWebView view, WebViewClient delegate) {
            super(view);
            this.delegate = delegate;
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return delegate != null && delegate.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, android.webkit.WebResourceRequest request) {
            return delegate != null && delegate.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (delegate != null) delegate.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (delegate != null) delegate.onPageFinished(view, url);
        }
    }
}
