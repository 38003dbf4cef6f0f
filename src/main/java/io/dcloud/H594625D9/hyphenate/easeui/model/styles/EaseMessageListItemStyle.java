package io.dcloud.H594625D9.hyphenate.easeui.model.styles;

/**
 * How the rows of the message list look: whether sender nicknames and avatars show.
 */
public class EaseMessageListItemStyle {
    private final boolean showUserNick;
    private final boolean showAvatar;

    public EaseMessageListItemStyle(boolean showUserNick, boolean showAvatar) {
        this.showUserNick = showUserNick;
        this.showAvatar = showAvatar;
    }

    public boolean isShowUserNick() {
        return showUserNick;
    }

    public boolean isShowAvatar() {
        return showAvatar;
    }
}
