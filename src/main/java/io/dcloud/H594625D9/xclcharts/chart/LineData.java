package io.dcloud.H594625D9.xclcharts.chart;

import io.dcloud.H594625D9.xclcharts.renderer.XEnum;

import java.util.LinkedList;

/**
 * One line of a line chart: its name, its values (one per x label) and colour, and how its
 * points are marked.
 */
public class LineData {
    private final String lineKey;
    private final LinkedList<Double> dataSet;
    private final int lineColor;
    private XEnum.DotStyle dotStyle = XEnum.DotStyle.DOT;
    private int dotRadius = 5;

    public LineData(String key, LinkedList<Double> dataSeries, int color) {
        this.lineKey = key;
        this.dataSet = dataSeries;
        this.lineColor = color;
    }

    public String getLineKey() {
        return lineKey;
    }

    public LinkedList<Double> getDataSet() {
        return dataSet;
    }

    public int getLineColor() {
        return lineColor;
    }

    public XEnum.DotStyle getDotStyle() {
        return dotStyle;
    }

    public void setDotStyle(XEnum.DotStyle dotStyle) {
        this.dotStyle = dotStyle;
    }

    public int getDotRadius() {
        return dotRadius;
    }

    /** Radius of a point mark in px. */
    public void setDotRadius(int dotRadius) {
        this.dotRadius = dotRadius;
    }
}
