package io.dcloud.H594625D9.hyphenate.easeui.model.styles;

/**
 * How the rows of the message list look: whether sender nicknames show.
 */
public class EaseMessageListItemStyle {
    private final boolean showUserNick;

    public EaseMessageListItemStyle(boolean showUserNick) {
        this.showUserNick = showUserNick;
    }

    public boolean isShowUserNick() {
        return showUserNick;
    }
}
