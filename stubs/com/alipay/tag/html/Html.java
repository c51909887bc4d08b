/*
 * Stand-in for the payment app's HTML text helper (com.alipay.tag.html), which no registry
 * serves. It hands the markup to android.text.Html and then turns each <font size="N"> into text
 * of N density-independent pixels (N times density), which android.text.Html leaves out.
 */
package com.alipay.tag.html;

import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import org.xml.sax.XMLReader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Html {

    private static final Pattern FONT_SIZE = Pattern.compile(
            "<font([^>]*?)\\ssize\\s*=\\s*[\"']?(\\d+)[\"']?([^>]*)>", Pattern.CASE_INSENSITIVE);

    private Html() {
    }

    public static Spanned fromHtml(final float density, String source) {
        if (source == null) {
            source = "";
        }
        // Each sized font gets an inner <fsize-N> tag that the tag handler below turns into a span.
        Matcher m = FONT_SIZE.matcher(source);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(
                    "<font" + m.group(1) + m.group(3) + "><fsize" + m.group(2) + ">"));
        }
        m.appendTail(sb);
        String marked = sb.toString().replaceAll("(?i)</font>", "</fsize></font>");
        return android.text.Html.fromHtml(marked, android.text.Html.FROM_HTML_MODE_LEGACY, null,
                new android.text.Html.TagHandler() {
                    private final java.util.ArrayDeque<int[]> open = new java.util.ArrayDeque<int[]>();

                    @Override
                    public void handleTag(boolean opening, String tag, Editable output, XMLReader reader) {
                        String t = tag.toLowerCase();
                        if (!t.startsWith("fsize")) {
                            return;
                        }
                        if (opening) {
                            int size = 0;
                            try {
                                size = Integer.parseInt(t.substring(5));
                            } catch (NumberFormatException ignored) {
                            }
                            open.push(new int[] {output.length(), size});
                        } else if (!open.isEmpty()) {
                            int[] o = open.pop();
                            if (o[1] > 0 && output.length() > o[0]) {
                                output.setSpan(new AbsoluteSizeSpan(Math.round(o[1] * density)), o[0],
                                        output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                });
    }
}
