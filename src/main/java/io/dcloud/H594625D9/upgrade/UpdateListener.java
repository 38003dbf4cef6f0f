/*
 * Callback pair for the update prompt: sure accepts the update, cancel declines it.
 */
package io.dcloud.H594625D9.upgrade;

public interface UpdateListener {
	public void sure();
	public void cancel();
}
