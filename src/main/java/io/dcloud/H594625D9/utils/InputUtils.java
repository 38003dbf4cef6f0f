package io.dcloud.H594625D9.utils;

public class InputUtils {

    /**
     * True when the text holds an emoji: a character outside the basic plane (surrogates), a
     * dingbat or miscellaneous symbol (U+2600..U+27BF), or an emoji joiner/variation selector.
     */
    public static boolean containsEmoji(String text) {
        if (text == null) return false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || c == 0x200D || c == 0xFE0F) {
                return true;
            }
        }
        return false;
    }
}
