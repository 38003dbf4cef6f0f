package io.dcloud.H594625D9.utils;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class HtmlFromUtils {

    /** Shows HTML text in the view, links clickable; null shows nothing. */
    public static void setTextFromHtml(Context context, TextView textView, String html) {
        if (textView == null) return;
        if (html == null) html = "";
        textView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
