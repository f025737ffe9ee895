/*
 * Loads JSON style files from the app's assets in the background. parseStyleAsync hands the
 * application context to a new ParserAsyncTask and executes it. doInBackground reads and parses
 * the asset that the StyleType names; for GLOBAL_PARAMS_STYLE it publishes the result in the
 * volatile globalStyle, so other threads see the finished object. onPostExecute then reports
 * success or failure to the listener.
 */
package com.dorlebex.sdk.api.general.assets_handling;

import android.content.Context;
import android.os.AsyncTask;

import com.dorlebex.sdk.api.general.utils.SDKLogger;
import com.dorlebex.sdk.api.server_connect.StreamToStringConverter;

import org.json.JSONObject;

/**
 * Styles of the SDK, shipped as JSON in its assets.
 */
public final class AssetUtil {

    private static final String LOG_TAG = AssetUtil.class.getSimpleName();

    /**
     * The parsed global style, null until it has parsed.
     */
    public static volatile JSONObject globalStyle;

    private AssetUtil() {
    }

    public static void parseStyleAsync(Context context, ParserAsyncTask.StyleType styleType, ParserAsyncTask.IOnStyleParseListener listener) {
        // Passing the application context means the background read holds no activity reference.
        new ParserAsyncTask(context.getApplicationContext(), styleType, listener).execute();
    }

    /**
     * Reads and parses a style off the main thread, then tells the listener on the main thread.
     */
    public static class ParserAsyncTask extends AsyncTask<Void, Void, Boolean> {

        public enum StyleType {
            GLOBAL_PARAMS_STYLE("global_params_style.json");

            private final String assetName;

            StyleType(String assetName) {
                this.assetName = assetName;
            }
        }

        public interface IOnStyleParseListener {
            void onParseFinished(boolean success);
        }

        private final Context context;
        private final StyleType styleType;
        private final IOnStyleParseListener listener;

        ParserAsyncTask(Context context, StyleType styleType, IOnStyleParseListener listener) {
            this.context = context;
            this.styleType = styleType;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // A missing asset and invalid JSON both land in the catch and leave globalStyle as
                // it was; kept line breaks are harmless to the JSON parser.
                JSONObject style = new JSONObject(StreamToStringConverter.readStream(context.getAssets().open(styleType.assetName), null, true));
                if (styleType == StyleType.GLOBAL_PARAMS_STYLE) {
                    globalStyle = style;
                }
                return true;
            } catch (Exception e) {
                SDKLogger.printErrorLog(LOG_TAG, "Style " + styleType + " did not parse: " + e.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // A null listener is allowed: the parse still runs and globalStyle is still set.
            if (listener != null) {
                listener.onParseFinished(success);
            }
        }
    }
}
