package com.melrolor.upward.beans.desk;

/**
 * One day of the desk learning calendar: its date from the server, and the weekday, day of month
 * and selection the desk fills in.
 */
public class DeskCalendarBean {

    private String date;
    private String week;
    private String dateDay;
    private boolean select;
    /** Minutes learned that day. */
    private int learnMinutes;

    public String getDate() {
        return date;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public void setDateDay(String dateDay) {
        this.dateDay = dateDay;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getWeek() {
        return week;
    }

    public String getDateDay() {
        return dateDay;
    }

    public boolean isSelect() {
        return select;
    }

    public int getLearnMinutes() {
        return learnMinutes;
    }
}
