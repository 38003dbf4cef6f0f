package io.dcloud.H594625D9.hyphenate.easeui.domain;

/**
 * One emoji of the input menu: a small one is inserted as its text, a big expression is sent as
 * a message of its own.
 */
public class EaseEmojicon {
    public enum Type { NORMAL, BIG_EXPRESSION }

    private int icon;
    private String iconPath;
    private String name;
    private String emojiText;
    private String identityCode;
    private Type type = Type.NORMAL;

    public EaseEmojicon(String emojiText, Type type) {
        this.emojiText = emojiText;
        this.name = emojiText;
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getName() {
        return name;
    }

    public String getEmojiText() {
        return emojiText;
    }

    public String getIdentityCode() {
        return identityCode;
    }

    public Type getType() {
        return type;
    }
}
