/*
 * Stores one income or expense entry of an account card as a LitePal row, linked to its card by
 * accountId and told apart by the pay flag. The date is kept as a packed int built by DateUtil, so
 * rows can be range-queried with plain comparisons. The year, month, day and Calendar accessors
 * unpack it.
 */
package wedo.widemouth.note.bean.card;

import java.util.Calendar;
import java.util.Date;

import org.litepal.crud.LitePalSupport;

import wedo.widemouth.note.util.DateUtil;

public class AccountItem extends LitePalSupport {
    private int id;
    private int accountId;
    private boolean pay;
    private String tag;

    private int date;
    private int centValue;
    private String note;

    private float value;

    /**
     * centValue stays 0 and note stays null until they are set separately.
     */
    public AccountItem(int accountId, boolean pay, String tag, Date date) {
        this.accountId = accountId;
        this.pay = pay;
        this.tag = tag;
        this.date = DateUtil.getDate(date);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public boolean isPay() {
        return pay;
    }

    public void setPay(boolean pay) {
        this.pay = pay;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getCentValue() {
        return centValue;
    }

    public void setCentValue(int centValue) {
        this.centValue = centValue;
    }

    public float getFloatValue() {
        return value;
    }

    public int getYear() {
        return DateUtil.getYear(date);
    }

    public int getMonth() {
        return DateUtil.getMonth(date);
    }

    public int getDay() {
        return DateUtil.getDay(date);
    }

    public int getDate() {
        return date;
    }

    public Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        // Splits the packed date as year = date / 10000, month = date % 10000 / 100 and day = date
        // % 100. The month goes into Calendar unchanged, where months count from 0, and the time
        // of day stays the current one.
        calendar.set(date / 10000, date % 10000 / 100, date % 100);
        return calendar;
    }

    public void setDate(int year, int month, int day) {
        this.date = DateUtil.getIntDate(year, month, day);
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
