package com.belrinex.autism.en.avaz.dashboard.analytics;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belrinex.autism.en.avaz_lite.R;

import java.util.Calendar;

/**
 * A date picker dialog shown below the view that opened it. However the dialog closes, the date
 * it shows at that moment becomes the selected date.
 */
public class CustomDatePicker {

    private Context context;
    private Calendar selectedDate;
    private AlertDialog dialog;
    private LocalizedDatePicker datePicker;
    private DialogInterface.OnDismissListener onDismissListener;

    public CustomDatePicker(Context context, Calendar initialDate) {
        this.context = context;
        this.selectedDate = (Calendar) initialDate.clone();
    }

    /**
     * @param anchor  the view to show the picker below
     * @param minDate the earliest date that can be picked
     * @param maxDate the latest date that can be picked
     * @param current the date shown first
     */
    public void showPicker(View anchor, Calendar minDate, Calendar maxDate, Calendar current) {
        selectedDate = (Calendar) current.clone();

        datePicker = new LocalizedDatePicker(context);
        datePicker.setMinDate(minDate.getTimeInMillis());
        datePicker.setMaxDate(maxDate.getTimeInMillis());
        datePicker.updateDate(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));

        dialog = new AlertDialog.Builder(context)
                .setView(datePicker)
                .setPositiveButton(R.string.done, null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                selectedDate = Calendar.getInstance();
                selectedDate.clear();
                selectedDate.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                if (onDismissListener != null)
                    onDismissListener.onDismiss(dialogInterface);
            }
        });

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = location[0];
        params.y = location[1] + anchor.getHeight();
        window.setAttributes(params);

        dialog.show();
    }

    /**
     * Called after showPicker; it applies to the dialog shown last and replaces any earlier
     * listener.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public Calendar getSelectedDate() {
        return selectedDate;
    }
}
