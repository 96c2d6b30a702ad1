/*
 * Shows a toast built from the item_toast layout with msg in its toast_content TextView, centred
 * on screen with a 70-pixel y offset.
 */
package com.sytero.xsdcarmanage.h;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sytero.xsdcarmanage.R;

public class ToastUtils {

    public static void showToast(Context context, String msg) {
        Toast toast = new Toast(context);
        View toastView = View.inflate(context, R.layout.item_toast, null);
        TextView tv = (TextView) toastView.findViewById(R.id.toast_content);
        tv.setText(msg);
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER, 0, 70);
        toast.show();
    }
}
