/*
 * Declares one static method that takes a chat library message and has an empty body.
 */
package io.dcloud.H594625D9.act;

import com.hyphenate.chat.EMMessage;

public class PrintUtls {


    public static void printChat(EMMessage message) {
    }

}
