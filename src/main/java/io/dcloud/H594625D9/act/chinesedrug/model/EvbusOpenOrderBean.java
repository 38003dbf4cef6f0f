/*
 * Declares a class with no fields or methods of its own.
 */
package io.dcloud.H594625D9.act.chinesedrug.model;

public class EvbusOpenOrderBean {
}
