/*
 * Converts prices between fen strings and yuan values with BigDecimal, so the factor 100 adds no
 * binary rounding of its own.
 */
package com.valvitec.wzframe.stringandfilter;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 价格转换：服务器的价格以分为单位，界面以元显示。
 */
public class WzPrice {
	private static final BigDecimal HUNDRED = new BigDecimal(100);

	/**
	 * 分转元，空串为0
	 */
	public static double getDoublePrice(String fen) {
		if (TextUtils.isEmpty(fen)) {
			return 0;
		}
		// Division by 100 always ends, so divide needs no scale; for example, "523050" gives
		// 5230.5. Non-numeric text throws NumberFormatException.
		return new BigDecimal(fen.trim()).divide(HUNDRED).doubleValue();
	}

	/**
	 * 元转分，空串为0
	 */
	public static double getFen(String yuan) {
		if (TextUtils.isEmpty(yuan)) {
			return 0;
		}
		// Example: "12.34" gives 1234.0.
		return new BigDecimal(yuan.trim()).multiply(HUNDRED).doubleValue();
	}

	/**
	 * 分转元，保留两位小数，无千位分隔，如"523050"为"5230.50"
	 */
	public static String getTwoDecimalPlacesPrice(String fen) {
		return BigDecimal.valueOf(getDoublePrice(fen)).setScale(2, RoundingMode.HALF_UP)
				.toPlainString();
	}

	/**
	 * 千位分隔，保留两位小数，如13076.25为"13,076.25"
	 */
	public static String qianweifenge(double price) {
		// DecimalFormat rounds HALF_EVEN by default, so 0.125 becomes "0.12". The separators
		// follow the default locale.
		return new DecimalFormat("#,##0.00").format(price);
	}
}
