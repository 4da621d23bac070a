/*
 * Multiplies and divides through BigDecimal so decimal inputs keep their written value.
 */
package com.norlatro.layout.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic.
 */
public class MathUtils {
    public static double mul(int a, double b) {
        // valueOf uses the double's shortest decimal form, so mul(3, 0.1) gives 0.3.
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
    }

    /**
     * a / b to ten decimal places.
     */
    public static double div(double a, double b) {
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), 10, RoundingMode.HALF_UP).doubleValue();
    }
}
