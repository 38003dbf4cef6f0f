/*
 * An empty class with no fields or methods, so its instances carry no data.
 */
package io.dcloud.H594625D9.presenter.data;

public class LogData {
}
