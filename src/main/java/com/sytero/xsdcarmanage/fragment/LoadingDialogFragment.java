/*
 * Shows a dialog with no title bar whose whole content is the dialog_loading_fragment layout. It
 * holds no state, and onCreate adds nothing beyond the superclass call.
 */
package com.sytero.xsdcarmanage.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.sytero.xsdcarmanage.R;

public class LoadingDialogFragment extends DialogFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This must come before the layout is placed in the window, because window features can't
        // be requested once content exists.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = inflater.inflate(R.layout.dialog_loading_fragment, container);
        return dialogView;
    }
}
