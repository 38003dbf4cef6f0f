/*
 * Builds the chat input from a layout and wires it in init, which must run before any button
 * responds. Clicks go to one ChatInputMenuListener that is read at click time, so it may be set
 * before or after init; without it, clicks only change the views. The emoji grid and the "+" menu
 * are never open together: toggle closes one when opening the other, and hideExtendMenuContainer
 * closes both. Text mode and voice mode swap the edit field for the press-to-speak button.
 */
package io.dcloud.H594625D9.hyphenate.easeui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.hyphenate.easeui.adapter.EmojiconGridAdapter;
import io.dcloud.H594625D9.hyphenate.easeui.domain.EaseEmojicon;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's input: the typing row (text or press-to-speak voice, emoji, "+", send), the two
 * shortcut buttons (patient record, prescribe), the emoji grid and the "+" extend menu.
 */
public class EaseChatInputMenu extends LinearLayout {
    /**
     * init walks this string by code point, one grid cell per emoji.
     */
    private static final String EMOJIS = "😀😁😂😊😍😘😎😢😭😡👍👌🙏💪🌹❤";

    private final EaseChatPrimaryMenu primaryMenu;
    private final EditText editText;
    private final View btnVoice;
    private final View btnKeyboard;
    private final View btnPressToSpeak;
    private final View btnSend;
    private final View btnMore;
    private final GridView emojiGrid;
    private final EaseChatExtendMenu extendMenu;
    private ChatInputMenuListener listener;

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_input_menu, this);
        primaryMenu = findViewById(R.id.primary_menu);
        editText = findViewById(R.id.et_sendmessage);
        btnVoice = findViewById(R.id.btn_set_mode_voice);
        btnKeyboard = findViewById(R.id.btn_set_mode_keyboard);
        btnPressToSpeak = findViewById(R.id.btn_press_to_speak);
        btnSend = findViewById(R.id.btn_send);
        btnMore = findViewById(R.id.btn_more);
        emojiGrid = findViewById(R.id.emoji_grid);
        extendMenu = findViewById(R.id.extend_menu);
    }

    /** Sets up the emoji grid (the given groups are not used: the small emojis are built in) and the buttons. */
    public void init(List<?> emojiconGroupList) {
        List<EaseEmojicon> emojis = new ArrayList<>();
        // offsetByCodePoints steps past one whole code point: one char for a symbol in the Basic
        // Multilingual Plane, two for one stored as a surrogate pair, so a cell never holds half a
        // character.
        for (int i = 0; i < EMOJIS.length(); ) {
            int end = EMOJIS.offsetByCodePoints(i, 1);
            emojis.add(new EaseEmojicon(EMOJIS.substring(i, end), EaseEmojicon.Type.NORMAL));
            i = end;
        }
        emojiGrid.setAdapter(new EmojiconGridAdapter(getContext(), 1, emojis, EaseEmojicon.Type.NORMAL));
        // A tap puts the emoji's text in at the cursor through insertText.
        emojiGrid.setOnItemClickListener((parent, view, position, id) -> insertText(emojis.get(position).getEmojiText()));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean empty = TextUtils.isEmpty(s);
                // Send and "+" trade places: typing "a" shows send and hides "+", and deleting
                // back to empty reverses it.
                btnSend.setVisibility(empty ? GONE : VISIBLE);
                btnMore.setVisibility(empty ? VISIBLE : GONE);
                if (listener != null) {
                    listener.onTyping(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.setOnClickListener(v -> {
            hideExtendMenuContainer();
            if (listener != null) {
                listener.onEditTextClicked();
            }
        });
        btnSend.setOnClickListener(v -> {
            String s = editText.getText().toString();
            // Clearing first fires onTextChanged, which hides send again before the callback runs;
            // an empty field sends nothing, but whitespace-only text is not empty and is sent.
            editText.setText("");
            if (listener != null && !TextUtils.isEmpty(s)) {
                listener.onSendMessage(s);
            }
        });
        btnVoice.setOnClickListener(v -> setVoiceMode(true));
        btnKeyboard.setOnClickListener(v -> setVoiceMode(false));
        btnPressToSpeak.setOnTouchListener((v, event) -> listener != null && listener.onPressToSpeakBtnTouch(v, event));
        findViewById(R.id.btn_face).setOnClickListener(v -> toggle(emojiGrid, extendMenu));
        btnMore.setOnClickListener(v -> toggle(extendMenu, emojiGrid));
        findViewById(R.id.tv_extra_record).setOnClickListener(v -> {
            if (listener != null) {
                // The shortcut buttons pass fixed codes: 1 for the record button, 2 for the recipe
                // button.
                listener.onExtraClicked(1);
            }
        });
        findViewById(R.id.tv_extra_recipe).setOnClickListener(v -> {
            if (listener != null) {
                listener.onExtraClicked(2);
            }
        });
    }

    private void setVoiceMode(boolean voice) {
        // Entering or leaving voice mode also closes both panels.
        hideExtendMenuContainer();
        btnVoice.setVisibility(voice ? GONE : VISIBLE);
        btnKeyboard.setVisibility(voice ? VISIBLE : GONE);
        editText.setVisibility(voice ? GONE : VISIBLE);
        btnPressToSpeak.setVisibility(voice ? VISIBLE : GONE);
    }

    private void toggle(View show, View other) {
        other.setVisibility(GONE);
        // Opening one panel closes the other first; tapping the same button twice closes its
        // panel.
        show.setVisibility(show.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    public EaseChatPrimaryMenu getPrimaryMenu() {
        return primaryMenu;
    }

    public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId, EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener) {
        extendMenu.registerMenuItem(getContext().getString(nameRes), drawableRes, itemId, listener);
    }

    /** Puts the text in at the cursor, leaving voice mode for text; an open emoji grid stays open. */
    public void insertText(String text) {
        // getSelectionStart gives -1 when the field has no cursor, so the text then goes in at
        // position 0.
        int start = Math.max(editText.getSelectionStart(), 0);
        editText.getEditableText().insert(start, text);
        if (editText.getVisibility() != VISIBLE) {
            // setVoiceMode closes both panels, so the grid's visibility is saved and put back
            // afterwards.
            int gridVisibility = emojiGrid.getVisibility();
            setVoiceMode(false);
            emojiGrid.setVisibility(gridVisibility);
        }
    }

    public void hideExtendMenuContainer() {
        extendMenu.setVisibility(GONE);
        emojiGrid.setVisibility(GONE);
    }

    /** Closes an open emoji grid or "+" menu first: true when there was none (the screen may close). */
    public boolean onBackPressed() {
        // Back closes open panels first; only a Back with nothing open returns true.
        if (extendMenu.getVisibility() == VISIBLE || emojiGrid.getVisibility() == VISIBLE) {
            hideExtendMenuContainer();
            return false;
        }
        return true;
    }

    public interface ChatInputMenuListener {
        void onSendMessage(String content);

        void onBigExpressionClicked(EaseEmojicon emojicon);

        void onExtraClicked(int itemId);

        void onEditTextClicked();

        void onTyping(CharSequence s, int start, int before, int count);

        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);
    }
}
