/*
 * Decimal helpers on numeric strings: rounding to two places for display, and exact BigDecimal
 * arithmetic.
 */
package io.dcloud.H594625D9.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.MathContext;

public class MathUtls {

    /**
     * 四舍五入保留2的方法
     */
    public static String getRounding(String value) {
        if (TextUtils.isEmpty(value))
            return "0.00";
        try {
            double p = Double.parseDouble(value);
            // valueOf goes through Double.toString, so "2.345" stays 2.345 and rounds half up to
            // 2.35. Unparseable text falls through to "0.00".
            BigDecimal b = BigDecimal.valueOf(p);
            return b.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "0.00";
    }

    /**
     * 加法
     */
    public static BigDecimal add(String v1, String v2) {
        // Both arguments must be numeric strings; null or non-numeric text throws.
        return new BigDecimal(v1).add(new BigDecimal(v2));
    }

    /**
     * 减法
     */
    public static BigDecimal subtract(String v1, String v2) {
        return new BigDecimal(v1).subtract(new BigDecimal(v2));
    }

    /**
     * 乘法
     */
    public static BigDecimal multiply(String V1, String V2) {
        return new BigDecimal(V1).multiply(new BigDecimal(V2));
    }

    /**
     * 除法
     */
    public static BigDecimal divide(String v1, String v2) {
        // DECIMAL64 limits the quotient to 16 significant digits, so 1/3 gives 0.3333333333333333
        // instead of throwing for a non-terminating result. A zero divisor still throws
        // ArithmeticException.
        return new BigDecimal(v1).divide(new BigDecimal(v2), MathContext.DECIMAL64);
    }
}
