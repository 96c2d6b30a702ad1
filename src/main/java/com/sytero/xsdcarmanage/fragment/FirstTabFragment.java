/*
 * Supplies the first tab's content: each time the view is built, it creates a CarRecordPage on the
 * hosting activity, runs its init step and returns the page as the root view.
 */
package com.sytero.xsdcarmanage.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytero.xsdcarmanage.pages.CarRecordPage;

public class FirstTabFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CarRecordPage carRecordPage = new CarRecordPage(getActivity());
        carRecordPage.init();
        return carRecordPage;
    }
}
