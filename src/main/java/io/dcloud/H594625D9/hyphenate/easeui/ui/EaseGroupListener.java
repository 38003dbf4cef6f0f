package io.dcloud.H594625D9.hyphenate.easeui.ui;

import com.hyphenate.EMGroupChangeListener;

/**
 * Base of the chat screens' group listeners.
 */
public abstract class EaseGroupListener implements EMGroupChangeListener {
}
