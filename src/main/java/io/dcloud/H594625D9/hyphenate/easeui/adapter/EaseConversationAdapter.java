/*
 * Binds each EMConversation of a caller-owned list to a row of the consultation list. For each
 * row, getView reads the last message, takes the patient's name, avatar and paid flag from it
 * through extValue, and shows summary text, the time and the unread badge. The pinned mark is read
 * from PreferenceUtils. Row taps and the delete button report the position back through
 * ItemClickListener.
 */
package io.dcloud.H594625D9.hyphenate.easeui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Rows of the consultation list: the patient (name and avatar the last message carries), the last
 * message, its time, the unread count, a pinned mark and whether the consultation is paid.
 */
public class EaseConversationAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The list is held as given, not copied, so the caller's changes show after
     * notifyDataSetChanged.
     */
    private final List<EMConversation> conversations;
    private ItemClickListener itemClickListener;

    public EaseConversationAdapter(Context context, List<EMConversation> conversations) {
        this.context = context;
        this.conversations = conversations;
    }

    /**
     * Both callbacks receive the row position, and the caller maps it back to its own list.
     */
    public interface ItemClickListener {
        void itemClick(int pos);

        void itemDelete(int pos);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public EMConversation getItem(int position) {
        // A position past the end returns null instead of throwing.
        return position < conversations.size() ? conversations.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** What the list shows of a message: its text, or the kind of message it is. */
    static String summary(EMMessage message) {
        // A text message shows its body text; image, voice, video, file and location messages show
        // a bracketed label; any other type shows an empty string.
        switch (message.getType()) {
            case TXT:
                return ((EMTextMessageBody) message.getBody()).getMessage();
            case IMAGE:
                return "[图片]";
            case VOICE:
                return "[语音]";
            case VIDEO:
                return "[视频]";
            case FILE:
                return "[文件]";
            case LOCATION:
                return "[位置]";
            default:
                return "";
        }
    }

    /**
     * A consultation field of a message: from the JSON text a patient's app sends in the "ext"
     * attribute, else from the attribute of that name (as the doctor's own messages carry it).
     */
    public static String extValue(Map<String, Object> attr, String key) {
        // A patient's message carries its fields as JSON text under "ext". For example, ext
        // {"hz_name":"Wang"} gives "Wang" for key "hz_name". When ext is empty, does not parse, or
        // lacks the key, the plain attribute of that name is used.
        String ext = FunctionHelper.getValueByKeyFromMap(attr, "ext");
        if (!ext.isEmpty()) {
            try {
                JSONObject json = new JSONObject(ext);
                // has() means a key that is present wins even if its value is an empty string;
                // only an absent key falls through to the plain attribute.
                if (json.has(key)) {
                    return json.optString(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return FunctionHelper.getValueByKeyFromMap(attr, key);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is rebound in full, so every view below is set on each call.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.ease_row_chat_history, parent, false);
        EMConversation conversation = getItem(position);
        EMMessage last = conversation.getLastMessage();
        TextView name = view.findViewById(R.id.name);
        TextView message = view.findViewById(R.id.message);
        TextView time = view.findViewById(R.id.time);
        TextView unread = view.findViewById(R.id.unread_msg_number);
        // With no last message, or no "hz_name" in it, the row falls back to the conversation id
        // as its name.
        String hzName = last == null ? "" : extValue(last.ext(), "hz_name");
        name.setText(hzName.isEmpty() ? conversation.conversationId() : hzName);
        message.setText(last == null ? "" : summary(last));
        // Formats as month-day hour:minute, so a message at 14:05 on 3 March shows "03-03 14:05".
        time.setText(last == null ? "" : new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(last.getMsgTime())));
        int count = conversation.getUnreadMsgCount();
        // The badge is capped: 150 unread shows "99+", and 0 hides the badge.
        unread.setText(count > 99 ? "99+" : String.valueOf(count));
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // The pinned mark shows whenever the stored sticky value for this conversation id is above
        // 0.
        view.findViewById(R.id.tv_top).setVisibility(PreferenceUtils.getInstance().getIsSticky(conversation.conversationId()) > 0 ? View.VISIBLE : View.GONE);
        // Boolean.parseBoolean is true only for "true" in any case, so a missing or other value
        // marks the consultation unpaid.
        boolean charge = last != null && Boolean.parseBoolean(extValue(last.ext(), "is_charge"));
        view.findViewById(R.id.tv_charge).setVisibility(charge ? View.VISIBLE : View.GONE);
        if (last != null) {
            GlideUtls.glidePhotos(context, extValue(last.ext(), "hz_head"), (ImageView) view.findViewById(R.id.avatar));
        }
        // Listeners are set again on each bind so that a recycled row reports its current
        // position, not the one it was first built for.
        view.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.itemClick(position);
            }
        });
        // The delete button reports the same position through itemDelete; the adapter does not
        // remove anything itself.
        view.findViewById(R.id.tv_delete).setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.itemDelete(position);
            }
        });
        return view;
    }
}
