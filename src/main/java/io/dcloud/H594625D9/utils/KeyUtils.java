/*
 * Builds key listeners that filter typed characters down to a fixed set chosen by type.
 */
package io.dcloud.H594625D9.utils;

import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;

public class KeyUtils {

    /** type 1: an identity card number, digits and X. Other types: digits only. */
    public static KeyListener getKeyListener(int type) {
        final String accepted = type == 1 ? "0123456789Xx" : "0123456789";
        return new DigitsKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return accepted.toCharArray();
            }

            @Override
            public int getInputType() {
                // A text input type, so the full keyboard opens and X can be typed; the accepted
                // set still filters out every other character.
                return InputType.TYPE_CLASS_TEXT;
            }
        };
    }
}
