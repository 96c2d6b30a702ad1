/*
 * Title-less screen that only hosts an InfoContainerFragment in the mine_info_fl container. Every
 * onCreate commits a replace with a new instance, so after recreation the fragment the support
 * FragmentManager restored is swapped for a fresh one.
 */
package com.sytero.xsdcarmanage.activity.mineactivity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.fragment.myinfofragment.InfoContainerFragment;

public class MineInfoActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mine_info);

        //加载信息界面的fragment
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.mine_info_fl, new InfoContainerFragment());
        transaction.commit();
    }
}
