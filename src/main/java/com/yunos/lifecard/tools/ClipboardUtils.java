/*
 * Writes plain text to the system clipboard and reads it back. setText ignores a null context or
 * an empty string and stores the text as a plain-text clip labelled LABEL. getText joins every
 * item of the primary clip, each coerced to text, and returns an empty string when there is no
 * primary clip.
 */
package com.yunos.lifecard.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

public class ClipboardUtils {
    public static final String TAG = ClipboardUtils.class.getSimpleName();
    private static final String LABEL = "CLOUDCARD_CLIP";

    public static void setText(Context ctx, String str) {
        if (ctx == null || StringUtils.isEmpty(str)) {
            Log.d(TAG, "invaild params");
            return;
        }

        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText(LABEL, str);
            clipboard.setPrimaryClip(clip);
        }
    }

    public static String getText(Context ctx) {
        StringBuffer result = new StringBuffer();
        ClipboardManager clipboard =
                (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        // 检查剪贴板是否有内容
        if (clipboard.hasPrimaryClip()) {
            ClipData clip = clipboard.getPrimaryClip();
            int size = clip.getItemCount();

            for (int i = 0; i < size; ++i) {
                ClipData.Item item = clip.getItemAt(i);
                // coerceToText also turns URI and intent items into text. Items are appended with
                // no separator, so items "ab" and "cd" give "abcd".
                result.append(item.coerceToText(ctx));
            }
        }
        return result.toString();
    }
}
