/*
 * Dialog helpers: plain support-library AlertDialog builders, one preset with a message and a
 * single positive button, and a call that shows a new PayDialogFragment on an activity.
 */
package com.sytero.xsdcarmanage.h;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.sytero.xsdcarmanage.fragment.PayDialogFragment;

public class DialogUtils {

    public static AlertDialog.Builder createBuilder(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        return builder;
    }

    /**
     * Returns the builder unshown, so the caller must call show(). A null listener leaves the 确定
     * button simply dismissing the dialog.
     */
    public static AlertDialog.Builder createMessageDialog(Context context, String msg,
                                                          DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = createBuilder(context);
        builder.setMessage(msg);
        builder.setPositiveButton("确定", listener);
        return builder;
    }

    public static PayDialogFragment showPayDialog(Activity activity) {
        PayDialogFragment dlg = new PayDialogFragment();
        // Added through the platform fragment manager under the tag PayDialogFragment. The
        // returned instance lets the caller keep talking to the dialog.
        dlg.show(activity.getFragmentManager(),"PayDialogFragment");
        return dlg;
    }

}
