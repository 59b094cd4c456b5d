/*
 * Formats amounts held in cents as yuan with two decimals and a currency sign; simpleAccountFormat
 * switches to units of 万 from 10000 yuan, so 1234567 cents gives ￥1.23万.
 */
package wedo.widemouth.note.util;

import java.text.DecimalFormat;

public class DecimalFormatUtil {
    public static char currencySign = '￥';
    public static DecimalFormat twoDecimalsFormat = new DecimalFormat("#0.00");

    public static String simpleAccountFormat(double cent) {
        double yuan = cent / 100d;
        if (yuan >= 10000) return currencySign + twoDecimalsFormat.format(yuan / 10000) + "万";
        else return currencySign + twoDecimalsFormat.format(yuan);
    }

    public static String accountFormat(double cent) {
        return currencySign + twoDecimalsFormat.format(cent / 100d);
    }
}
