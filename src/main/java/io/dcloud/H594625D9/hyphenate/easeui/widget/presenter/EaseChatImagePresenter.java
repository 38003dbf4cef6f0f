/*
 * Replaces the bubble's text with an ImageView and loads the picture on bind. It uses the local
 * file when it exists, else addresses from the message's ext attributes, else the body's
 * thumbnail. A tap is first offered to the list listener; if the listener does not consume it, the
 * screen of the chat's pictures opens at this message.
 */
package io.dcloud.H594625D9.hyphenate.easeui.widget.presenter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;

import io.dcloud.H594625D9.hyphenate.easeui.adapter.EaseMessageAdapter;
import io.dcloud.H594625D9.hyphenate.easeui.ui.ImageListActivity;
import io.dcloud.H594625D9.utils.GlideUtls;

import java.io.File;

/**
 * Row of a picture: the local file when it is on the device, else the server's thumbnail
 * ("my_thumbnailUrl" of history messages) or picture; tapping opens the chat's pictures at this one.
 */
public class EaseChatImagePresenter extends EaseChatRowPresenter {
    /**
     * Set in onCreateContent, which createChatRow calls before setup, so onBind can use it.
     */
    private ImageView image;

    @Override
    protected View onCreateContent(LinearLayout bubble) {
        image = new ImageView(context);
        image.setAdjustViewBounds(true);
        // Caps the picture at 360 by 360 pixels; adjustViewBounds keeps its aspect ratio inside
        // that box.
        image.setMaxWidth(360);
        image.setMaxHeight(360);
        return image;
    }

    @Override
    protected void onBind(EMMessage message) {
        EMImageMessageBody body = (EMImageMessageBody) message.getBody();
        String local = body.getLocalUrl();
        if (local != null && new File(local).exists()) {
            GlideUtls.glideHXUriPic(context, body.getLocalUri(), image);
        } else {
            // The order of sources is my_thumbnailUrl, then my_url, then the body's thumbnail URL
            // when both are empty.
            String url = attr("my_thumbnailUrl").isEmpty() ? attr("my_url") : attr("my_thumbnailUrl");
            GlideUtls.glideHXPic(context, url.isEmpty() ? body.getThumbnailUrl() : url, image);
        }
    }

    @Override
    protected void onBubbleClick() {
        if (itemClickListener != null && itemClickListener.onBubbleClick(message)) {
            return;
        }
        Intent intent = new Intent(context, ImageListActivity.class);
        // The cast assumes the row's adapter is an EaseMessageAdapter.
        intent.putParcelableArrayListExtra("data", ((EaseMessageAdapter) adapter).getData());
        intent.putExtra("curent_message", message);
        context.startActivity(intent);
    }
}
