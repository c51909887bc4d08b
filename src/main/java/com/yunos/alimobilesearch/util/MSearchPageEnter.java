/*
 * Starts the app's search screens by building intents: a result page and a text input page reached
 * through custom actions, and voice input and home pages named by explicit package and class. Only
 * the result-page path checks the network first. When offline it shows a snackbar instead of
 * starting anything, and the snackbar's retry button calls NetworkUtils.setNetWork. The methods
 * are static and share no state. Each one passes its query strings as intent extras for the target
 * screen to read.
 */
package com.yunos.alimobilesearch.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.hw.msdroid.R;
import com.yunos.alimobilesearch.ui.materialdesign.SnackBar;

public class MSearchPageEnter {

    private static final String TAG = "AliMS-MSearchPageEnter";

    /**
     * Overload with no recommendation id, so the rec_id extra is never added on this path.
     */
    public static void openResultPage(Context context, String query, String query_input, String searchID) {
        openResultPage(context, query, query_input, searchID, null);
    }

    /**
     * Throws IllegalArgumentException on a null context. Otherwise it either starts the result
     * page or, with no network, shows the retry snackbar, never both.
     */
    public static void openResultPage(final Context context, CharSequence queryText, String query_input, String searchID, String RecId) {
        L.i("openResultPage : queryText : " + queryText + " ; query_input : " + query_input);
        if (context == null) {
            throw new IllegalArgumentException("Context is null!");
        }

        if (NetworkUtils.isNetWorkAvailable(context)) {
            Intent intent = new Intent("com.yunos.alimobilesearch.RESULTEPAGE");

            // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing result page in the
            // task, so repeated searches reuse that page instead of stacking new ones.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.putExtra("query", queryText);
            intent.putExtra("query_from_input", query_input);
            // Null or empty ids are left out, so the receiver sees a missing extra rather than an
            // empty string.
            if (!TextUtils.isEmpty(searchID)) {
                intent.putExtra("search_id", searchID);
            }
            if (!TextUtils.isEmpty(RecId)) {
                intent.putExtra("rec_id", RecId);
            }

            context.startActivity(intent);
        } else {
            // The cast requires the context to be an Activity here; any other Context throws
            // ClassCastException, but only on this offline path.
            new SnackBar((Activity) context,
                    context.getResources().getString(R.string.search_nowlan_toast_str),
                    context.getResources().getString(R.string.search_nowlan_toast_retry),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Retry only calls NetworkUtils.setNetWork; it does not reopen the
                            // result page afterwards.
                            NetworkUtils.setNetWork(context);
                        }
                    }).show();
        }
    }

    public static void openTextInputPage(Context context, String hint) {
        if (context == null) {
            throw new IllegalArgumentException("Context is null!");
        }

        Intent intent = new Intent("com.yunos.alimobilesearch.TEXTINPUT");
        // FLAG_ACTIVITY_NO_HISTORY keeps the input page out of the back stack once the user leaves
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        // The hint travels under the same query key that the result page uses for the search text.
        if (!TextUtils.isEmpty(hint)) {
            intent.putExtra("query", hint);
        }

        context.startActivity(intent);
    }

    public static void openTextInputPageByHint(Context context, String hint) {
        if (context == null) {
            throw new IllegalArgumentException("Context is null!");
        }

        Intent intent = new Intent("com.yunos.alimobilesearch.TEXTINPUT");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        // Unlike openTextInputPage, a non-empty hint here marks the launch as coming from a widget
        // and goes under the hotword key instead of query. An empty hint adds neither extra.
        if (!TextUtils.isEmpty(hint)) {
            intent.putExtra("launch_from_widget", true);
            intent.putExtra("com.yunos.mobilesearch.hotword", hint);
        }

        context.startActivity(intent);
    }

    /**
     * Unlike the text openers, this method does no null check on the context.
     */
    public static void openVoiceInputPage(Context context) {
        Intent voiceIntent = new Intent(Intent.ACTION_MAIN);
        voiceIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        ComponentName cn = new ComponentName("com.yunos.alimobilesearch",
                "com.yunos.alimobilesearch.VoiceInputActivityEx");
        voiceIntent.setComponent(cn);

        context.startActivity(voiceIntent);
        L.i("pressing searchbox voice button.");
    }

    public static void openHomePage(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this activity, which it
        // otherwise could not do.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName("com.yunos.alimobilesearch",
                "com.yunos.alimobilesearch.SearchHomePage");
        context.startActivity(intent);
    }
}
