/*
 * Callback with one no-argument method; AdapterDate stores an instance through setOnSignedSuccess.
 */
package io.dcloud.H594625D9.act.index.sign;

public interface OnSignedSuccess {
    public void OnSignedSuccess();
}
