/*
 * Holds permission name strings as constants in a nested class, each containing the application's
 * package name, so code and manifest checks can share one spelling instead of repeating the
 * literal.
 */
package io.dcloud.H594625D9;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="io.dcloud.H594625D9.permission.C2D_MESSAGE";
    public static final String H594625D9="getui.permission.GetuiService.io.dcloud.H594625D9";

    public permission() {
    }

    public static final String JPUSH_MESSAGE="io.dcloud.H594625D9.permission.JPUSH_MESSAGE";
    public static final String MESSAGE="io.dcloud.H594625D9.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE="io.dcloud.H594625D9.permission.MIPUSH_RECEIVE";
  }
}
