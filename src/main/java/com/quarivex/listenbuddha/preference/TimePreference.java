/*
 * Keeps a time of day as epoch milliseconds in one Calendar and shows it as the preference summary
 * in the device's time format. The value comes from persisted storage or from an XML default
 * string. Callers change the Calendar through getCalendar and then call persistTime to save it and
 * refresh the summary.
 */
package com.quarivex.listenbuddha.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import java.util.Calendar;
import java.util.Date;

public class TimePreference extends DialogPreference {

    /**
     * Every constructor creates this, so it is non-null once construction ends; both initial-value
     * paths and the summary read it.
     */
    private Calendar calendar;

    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCalendar();
    }

    public TimePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCalendar();
    }

    public TimePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initCalendar();
    }

    public TimePreference(Context context) {
        super(context);
        initCalendar();
    }

    private void initCalendar() {
        calendar = Calendar.getInstance();
    }

    @Override
    public CharSequence getSummary() {
        if (calendar == null) return null;
        // Only the instant is kept, and the context's 12- or 24-hour time format renders it, so
        // one stored value shows as "7:30 PM" or "19:30".
        return DateFormat.getTimeFormat(getContext()).format(new Date(calendar.getTimeInMillis()));
    }

    public Calendar getCalendar() {
        return this.calendar;
    }

    public void persistTime() {
        // The whole instant is written, date included; notifyChanged makes the shown summary
        // refresh.
        persistLong(calendar.getTimeInMillis());
        notifyChanged();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default stays a string and is parsed as a long later, so it must be a decimal
        // millisecond count.
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // With no XML default the persisted long is used, or the current time when nothing was
        // saved.
        if (defaultValue == null) {
            // Restore existing state
            calendar.setTimeInMillis(getPersistedLong(System.currentTimeMillis()));
        } else {
            // Set default state from the XML attribute
            long dval = Long.parseLong((String) defaultValue);
            calendar.setTimeInMillis(dval);
            // The parsed default is persisted at once, replacing any stored value.
            persistLong(dval);
        }
        setSummary(getSummary());
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (restoreValue) {
            if (defaultValue == null) {
                calendar.setTimeInMillis(getPersistedLong(System.currentTimeMillis()));
            } else {
                // This branch reads the stored value as a string, falling back to the default
                // string, unlike the long read in the other branch.
                long time = Long.parseLong(
                        getPersistedString((String) defaultValue));
                calendar.setTimeInMillis(time);
            }
        } else {
            // When the value is not restored, the XML default is parsed and saved over what was
            // stored.
            long dval = Long.parseLong((String) defaultValue);
            calendar.setTimeInMillis(dval);
            persistLong(dval);
        }
        setSummary(getSummary());
    }
}
