/*
 * Hosts one child fragment at a time in the fragment_info_fl container of its layout. It starts
 * with InfoFragment when its view is created, and children can swap in CarNumFragment or
 * InfoFragment again. Each swap builds a new child instance and replaces whatever the container
 * held.
 */
package com.sytero.xsdcarmanage.fragment.myinfofragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytero.xsdcarmanage.R;

public class InfoContainerFragment extends Fragment{



    /**
     * Uses the child fragment manager so the swapped-in fragment lives inside this fragment;
     * InfoFragment calls this when its car-number row is tapped.
     */
    public void showCarNumFragment() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_info_fl, new CarNumFragment());
        transaction.commit();
    }

    public void showInfoFragment() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_info_fl, new InfoFragment());
        transaction.commit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_info, container, false);
        // The commit is scheduled rather than run at once, so the replace executes after this
        // view, which holds fragment_info_fl, has been returned.
        showInfoFragment();
        return view;
    }
}
