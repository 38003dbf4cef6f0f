/*
 * Shows a pushed-article card titled from the JSON in the message's "articleInfo" attribute, and
 * reports click type 13 for a tap.
 */
package io.dcloud.H594625D9.hyphenate.chatui.widget;

import com.hyphenate.chat.EMMessage;
import org.json.JSONObject;

import io.dcloud.H594625D9.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * Card of a pushed article (type 13); tapping opens it (13).
 */
public class EaseChatArticlePushPresenter extends EaseChatRowPresenter {
    @Override
    protected CharSequence getText(EMMessage message) {
        // If the attribute does not parse as JSON, the base row text is shown instead. A JSON
        // object without "title" gives an empty title through optString.
        try {
            return "科普文章：" + new JSONObject(attr("articleInfo")).optString("title");
        } catch (Exception e) {
            return super.getText(message);
        }
    }
    @Override
    protected int clickType() {
        return 13;
    }
}
