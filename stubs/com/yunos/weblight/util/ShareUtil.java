/*
 * Stand-in for the weblight web runtime's share helper: shares a page as plain text through the
 * system chooser (ACTION_SEND).
 */
package com.yunos.weblight.util;

import android.content.Context;
import android.content.Intent;

public class ShareUtil {

    /**
     * Shares "prefix + title + suffix + url". Callers pass an empty prefix and title (and a
     * "no title" suffix) when the page has no title.
     */
    public static void doShare(Context context, String prefix, String suffix, String url, String title) {
        StringBuilder text = new StringBuilder();
        if (prefix != null) text.append(prefix);
        if (title != null) text.append(title);
        if (suffix != null) text.append(suffix);
        if (text.length() > 0) text.append(' ');
        text.append(url);

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (title != null && title.length() > 0) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
