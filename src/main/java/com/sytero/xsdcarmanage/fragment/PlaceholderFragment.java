/*
 * Fragment whose whole view is a single TextView showing a fixed text in the accent colour; no
 * layout is inflated and nothing is kept between calls.
 */
package com.sytero.xsdcarmanage.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.h.AppContext;

public class PlaceholderFragment extends Fragment{
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built on the application context, so the activity theme doesn't style it;
        // the colour is set by hand below.
        TextView textView  = new TextView(AppContext.getAppContext());
        textView.setTextColor(getResources().getColor(R.color.colorAccent));
        textView.setText("zhesichongdian");
        return textView;
    }
}
