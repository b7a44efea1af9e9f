/*
 * Shows one custom centered short toast at a time, with the given message and a done or error icon
 * chosen by success. The static field keeps the last toast so each new call can cancel it before
 * showing the next.
 */
package com.ralsarex.common;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.R;

public class ToastUtil {

    private static Toast toast;

    public static void show(Activity activity, String msg, boolean success) {
        final LayoutInflater inflater = activity.getLayoutInflater();
        final View toastLayout = inflater.inflate(R.layout.toast_msg, activity.findViewById(R.id.lyToast));

        final TextView textView = toastLayout.findViewById(R.id.tvMsg);

        ImageView imageView = toastLayout.findViewById(R.id.ivToast);
        imageView.setImageResource(success ? R.drawable.ic_toast_done : R.drawable.ic_toast_error);

        textView.setText(msg);

        // Cancelling first stops quick repeated calls from queuing toasts one after another.
        if (toast != null) {
            toast.cancel();
        }
        toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastLayout);
        toast.show();
    }



}
