/*
 * Typed accessors over a Parse "Promocode" record, plus parsing of its duration string. The
 * duration is either "lifetime" or a number with a unit letter, and is read ignoring case and
 * surrounding spaces. getDays, getMonths and getYears each remove their letter and parse what
 * remains, returning 0 when the letter is absent or the rest is not a number. getDurationDate adds
 * all three to the current time to give the end date for a code being redeemed.
 */
package com.belrinex.autism.en.avaz.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.util.Calendar;
import java.util.Date;

@ParseClassName("Promocode")
public class Promocode extends ParseObject {

    public boolean hasUsed() {
        return getBoolean("used");
    }

    public void setUsed(boolean used) {
        put("used", used);
    }

    public String getUserName() {
        return getString("userName");
    }

    public void setUserName(String userName) {
        put("userName", userName);
    }

    public String getCode() {
        return getString("code");
    }

    public Date getStartDate() {
        return getDate("startDate");
    }

    public void setStartDate(Date date) {
        put("startDate", date);
    }

    public Date getEndDate() {
        return getDate("endDate");
    }

    public void setEndDate(Date date) {
        put("endDate", date);
    }

    public String getDuration() {
        return getString("duration");
    }

    public String getAppId() {
        return getString("appId");
    }

    public void setAppId(String appId) {
        put("appId", appId);
    }

    public void setDeviceId(String deviceId) {
        put("deviceId", deviceId);
    }

    public String getDeviceId() {
        return getString("deviceId");
    }

    /**
     * Compares the trimmed duration with "lifetime" ignoring case, so " Lifetime " also counts as
     * a lifetime code.
     */
    public boolean isLifePromocode() {
        return getDuration().trim().equalsIgnoreCase(
                "lifetime"
        );
    }

    /**
     * Example: duration "6m" gives 0 days, 6 months and 0 years, so the result is six months from
     * now. A value with no unit letter, such as "30", adds nothing and returns the current time.
     */
    public Date getDurationDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, getDays());
        calendar.add(Calendar.MONTH, getMonths());
        calendar.add(Calendar.YEAR, getYears());
        return calendar.getTime();
    }

    public int getDays() {
        String duration = getDuration();
        duration = duration.toLowerCase().trim();
        if (duration.contains("d")) {
            // Every "d" is removed, so "14d" parses as 14. A value such as "3y" has no "d" and
            // gives 0 here.
            String get_days = duration.replace("d", "");
            try {
                return Integer.parseInt(get_days);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            return 0;
        }

    }

    public int getMonths() {
        String duration = getDuration();
        duration = duration.toLowerCase().trim();
        if (duration.contains("m")) {
            String get_months = duration.replace("m", "");
            try {
                return Integer.parseInt(get_months);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            return 0;
        }
    }

    public int getYears() {
        String duration = getDuration();
        duration = duration.toLowerCase().trim();
        if (duration.contains("y")) {
            String get_years = duration.replace("y", "");
            try {
                return Integer.parseInt(get_years);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            return 0;
        }
    }
}
