/*
 * Lets JavaScript in a WebView record analytics events by calling prompt(). The prompt message
 * picks the event kind, and the default value carries a JSON payload that is forwarded to
 * BehaviorManager. The first constructor installs its own WebChromeClient to do this parsing. The
 * second installs a caller-supplied client, so prompt handling is then up to that client. Both
 * constructors enable JavaScript and replace whatever chrome client the WebView already had.
 */
package com.valmelio.analytics.behavior;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valmelio.analytics.common.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于自建友盟的js用户行为统计接口
 */
public class MobclickAgentJSInterface {

    /**
     * Held so the prompt handler can pass it to every BehaviorManager call it makes.
     */
    private Context context;

    private WebView webview;

    WebChromeClient client;

    @SuppressLint("SetJavaScriptEnabled")
    public MobclickAgentJSInterface(Context context, WebView webview) {
        this.context = context;
        this.webview = webview;

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Anonymous client whose only override is onJsPrompt; all other chrome callbacks keep the
        // default behavior.
        client = new WebChromeClient() {

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                    JsPromptResult result) {

                try {
                    // If defaultValue is not valid JSON, or its duration is not a whole number, the
                    // exception is caught below, so nothing is recorded but the prompt is still
                    // confirmed.
                    JSONObject obj = new JSONObject(defaultValue);
                    // Only the messages "event" and "ekv" record anything; any other message falls
                    // through and is still confirmed below.
                    if (message.equals("event")) {
                        String tag = null;

                        if (obj.has("tag")) {
                            tag = obj.getString("tag");
                        }

                        String label = null;
                        if (obj.has("label")) {
                            label = obj.getString("label");
                        }

                        // For example, "1500" gives 1500, while an empty or all-space string gives
                        // 0. A value like "1.5" throws NumberFormatException, so no event is
                        // recorded.
                        int durition = 0;
                        if (obj.has("duration")) {
                            String duritionstr = obj.getString("duration");
                            if (duritionstr == null || duritionstr.trim().equals("")) {
                                durition = 0;
                            } else {
                                durition = Integer.parseInt(duritionstr);
                            }
                        }

                        if (obj.has("flag")) {
                            obj.getString("flag");
                        }

                        BehaviorManager.onEventDuration(context, tag, label, durition);
                    } else if (message.equals("ekv")) {

                        // The "id" key is required: if it is missing, getString throws
                        // JSONException and nothing is recorded.
                        JSONObject event = new JSONObject(defaultValue);

                        String id = event.getString("id");
                        if (event.has("duration")) {
                            // The parsed value is not kept; a non-integer duration aborts the
                            // record through the catch below.
                            Long.parseLong(event.getString("duration"));
                        }

                        // The whole payload, including id and duration, is converted into the
                        // attribute map.
                        BehaviorManager.onKVEvent(context, id, null, JsonUtil.getMapForJson(event.toString()));
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }

                // Confirming ends the prompt on the page side, and returning true tells the
                // WebView the dialog was handled, so no dialog is shown.
                result.confirm();

                return true;
            }
        };
        webview.setWebChromeClient(client);
    }

    /**
     * The supplied client is installed as given, so events only flow if it handles prompts itself.
     */
    public MobclickAgentJSInterface(Context context, WebView webview, WebChromeClient client) {
        this.context = context;
        this.webview = webview;
        this.client = client;

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webview.setWebChromeClient(client);
    }

}
