/*
 * Decimal arithmetic helpers.
 */
package com.valvitec.wzframe.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的算术运算
 */
public class ArithmeticUtils {
	/** 除法的默认精度（小数位数） */
	private static final int DEF_DIV_SCALE = 10;

	/**
	 * 除法，结果保留10位小数（四舍五入）；v2为0时抛出ArithmeticException
	 */
	public static double div(double v1, double v2) {
		// valueOf goes through Double.toString, so 0.1 stays 0.1. For example, div(1, 3) gives
		// 0.3333333333 and div(10, 4) gives 2.5.
		return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), DEF_DIV_SCALE,
				RoundingMode.HALF_UP).doubleValue();
	}
}
