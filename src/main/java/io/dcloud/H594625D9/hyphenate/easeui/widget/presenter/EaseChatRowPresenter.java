package io.dcloud.H594625D9.hyphenate.easeui.widget.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.hyphenate.easeui.model.styles.EaseMessageListItemStyle;
import io.dcloud.H594625D9.hyphenate.easeui.widget.EaseChatMessageList;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds and binds one row of the message list. The row has the time, the sender's avatar on
 * its side (the doctor's on the right), the nickname, the bubble with the content and the send
 * state (progress, resend). A long press on a text bubble opens the copy/recall menu over it; on
 * another message, the message menu screen (delete, forward, recall). Subclasses give the content: its text (the message's text by
 * default), or a view of their own; a card row tells the list listener its type code when tapped,
 * a tip row is a centred line without avatar or bubble.
 */
public abstract class EaseChatRowPresenter {
    protected Context context;
    protected BaseAdapter adapter;
    protected EMMessage message;
    protected int position;
    protected EaseChatMessageList.MessageListItemClickListener itemClickListener;
    protected View row;
    protected TextView contentText;

    public View createChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        row = LayoutInflater.from(context).inflate(R.layout.ease_row_message, null);
        contentText = row.findViewById(R.id.tv_chatcontent);
        LinearLayout bubble = row.findViewById(R.id.bubble);
        View content = onCreateContent(bubble);
        if (content != null) {
            bubble.removeAllViews();
            bubble.addView(content);
        }
        return row;
    }

    public void setup(EMMessage message, int position, EaseChatMessageList.MessageListItemClickListener itemClickListener, EaseMessageListItemStyle itemStyle) {
        this.message = message;
        this.position = position;
        this.itemClickListener = itemClickListener;
        boolean send = message.direct() == EMMessage.Direct.SEND;
        boolean tip = isTip();
        TextView time = row.findViewById(R.id.timestamp);
        time.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(message.getMsgTime())));
        ImageView left = row.findViewById(R.id.iv_userhead_left);
        ImageView right = row.findViewById(R.id.iv_userhead_right);
        left.setVisibility(!tip && !send ? View.VISIBLE : View.GONE);
        right.setVisibility(!tip && send ? View.VISIBLE : View.GONE);
        ImageView avatar = send ? right : left;
        GlideUtls.glidePhotos(context, FunctionHelper.getValueByKeyFromMap(message.ext(), send ? "dr_head" : "hz_head"), avatar);
        avatar.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onUserAvatarClick(message.getFrom());
            }
        });
        avatar.setOnLongClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onUserAvatarLongClick(message.getFrom());
            }
            return true;
        });
        TextView nick = row.findViewById(R.id.tv_userid);
        nick.setText(FunctionHelper.getValueByKeyFromMap(message.ext(), send ? "dr_name" : "hz_name"));
        nick.setVisibility(!tip && itemStyle != null && itemStyle.isShowUserNick() ? View.VISIBLE : View.GONE);
        LinearLayout line = row.findViewById(R.id.row_line);
        line.setGravity(tip ? android.view.Gravity.CENTER : send ? android.view.Gravity.END : android.view.Gravity.START);
        View bubble = row.findViewById(R.id.bubble);
        // the nickname and bubble sit on the sender's side of the room between the avatars
        ((LinearLayout) bubble.getParent()).setGravity(line.getGravity());
        bubble.setBackgroundResource(tip ? 0 : send ? R.drawable.ease_chatto_bg : R.drawable.ease_chatfrom_bg);
        bubble.setOnClickListener(v -> onBubbleClick());
        bubble.setOnLongClickListener(v -> {
            if (itemClickListener != null) {
                if (message.getType() == EMMessage.Type.TXT) {
                    itemClickListener.onBubbleLongClick(v, message);
                } else {
                    itemClickListener.onBubbleLongClick(message);
                }
            }
            return true;
        });
        View progress = row.findViewById(R.id.progress_bar);
        View status = row.findViewById(R.id.msg_status);
        progress.setVisibility(send && message.status() == EMMessage.Status.INPROGRESS ? View.VISIBLE : View.GONE);
        status.setVisibility(send && message.status() == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
        status.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onResendClick(message);
            }
        });
        if (send && message.status() == EMMessage.Status.INPROGRESS && itemClickListener != null) {
            itemClickListener.onMessageInProgress(message);
        }
        if (contentText != null) {
            contentText.setText(getText(message));
        }
        onBind(message);
    }

    /** The content view of the bubble; null keeps the row's text view. */
    protected View onCreateContent(LinearLayout bubble) {
        return null;
    }

    /** Binds a content view of the subclass. */
    protected void onBind(EMMessage message) {
    }

    /** The bubble's text: the message's text. */
    protected CharSequence getText(EMMessage message) {
        return message.getBody() instanceof EMTextMessageBody ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
    }

    /** True for a centred tip line. */
    protected boolean isTip() {
        return false;
    }

    /** The type code a tap on a card row hands the list listener; 0 for an ordinary bubble. */
    protected int clickType() {
        return 0;
    }

    protected void onBubbleClick() {
        if (itemClickListener == null) {
            return;
        }
        if (clickType() != 0) {
            itemClickListener.onDrugClick(message, clickType());
        } else {
            itemClickListener.onBubbleClick(message);
        }
    }

    /** An ext attribute as text, "" when absent. */
    protected String attr(String key) {
        return FunctionHelper.getValueByKeyFromMap(message.ext(), key);
    }
}
