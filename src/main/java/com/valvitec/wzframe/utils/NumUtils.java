/*
 * Trims trailing zeros after the decimal point from numeric strings. getNum removes up to three
 * zeros and getPrice up to two; both then drop a dot left dangling. Strings without a dot come
 * back unchanged, including "".
 */
package com.valvitec.wzframe.utils;

/**
 * 字符串处理
 */

public class NumUtils {


    /**
     * 去掉.后面多余的0（最多三位）
     */
    public static String getNum(String strNum) {
        String newStr = "";
        if (strNum.contains(".")) {
            // Only an exact "000" fraction takes this branch; for example, "12.000" becomes "12".
            if (strNum.substring(strNum.indexOf(".") + 1, strNum.length()).equals("000")) {
                newStr = strNum.substring(0, strNum.indexOf("."));
            } else {
                newStr = strNum;
                // Each nested check strips one trailing zero and stops at the first non-zero. For
                // example, "1.2500" loses two zeros and becomes "1.25".
                if (newStr.substring(newStr.length() - 1, newStr.length()).equals("0")) {
                    newStr = newStr.substring(0, newStr.length() - 1);
                    if (newStr.substring(newStr.length() - 1, newStr.length()).equals("0")) {
                        newStr = newStr.substring(0, newStr.length() - 1);
                        if (newStr.substring(newStr.length() - 1, newStr.length()).equals("0")) {
                            newStr = newStr.substring(0, newStr.length() - 1);
                        }
                    }
                }
                // A fraction made only of stripped zeros leaves a bare dot. For example, "3.00"
                // becomes "3." and then "3".
                if (newStr.endsWith(".")) {
                    newStr = newStr.substring(0, newStr.length() - 1);
                }
            }
        } else {
            newStr = strNum;
        }
        return newStr;
    }


    /**
     * 去掉.后面多余的0（最多两位）
     */

    public static String getPrice(String strNum) {
        String newStr = "";
        if (strNum.contains(".")) {
            // An exact "00" fraction drops to the integer part; for example, "8.00" becomes "8".
            if (strNum.substring(strNum.indexOf(".") + 1, strNum.length()).equals("00")) {
                newStr = strNum.substring(0, strNum.indexOf("."));
            } else {
                newStr = strNum;
                // Strips at most two trailing zeros; for example, "8.50" becomes "8.5".
                if (newStr.substring(newStr.length() - 1, newStr.length()).equals("0")) {
                    newStr = newStr.substring(0, newStr.length() - 1);
                    if (newStr.substring(newStr.length() - 1, newStr.length()).equals("0")) {
                        newStr = newStr.substring(0, newStr.length() - 1);
                    }
                }
                // Catches fractions reduced to nothing, as "8.0" becomes "8." and then "8".
                if (newStr.endsWith(".")) {
                    newStr = newStr.substring(0, newStr.length() - 1);
                }
            }
        } else {
            newStr = strNum;
        }
        return newStr;
    }
}
