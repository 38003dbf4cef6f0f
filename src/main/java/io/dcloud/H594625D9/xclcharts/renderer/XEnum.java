package io.dcloud.H594625D9.xclcharts.renderer;

/**
 * Drawing options of the charts.
 */
public class XEnum {

    /** How the points of a line are marked. */
    public enum DotStyle {
        /** A filled circle. */
        DOT
    }
}
