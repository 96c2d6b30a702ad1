/*
 * Lists the user's bound plates through a CarNumPage view and lets the user add plates through a
 * dialog. The fragment and the page share one carNums list: the page is built over it and
 * refreshed on creation, the add callback appends to it, and a BaseEvent from EventBus empties it.
 * The dialog's finish button routes back to onClick, which validates and upper-cases the input
 * before sending it to the bind endpoint.
 */
package com.sytero.xsdcarmanage.fragment.myinfofragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.bean.AddCarNumBean;
import com.sytero.xsdcarmanage.bean.LoginResultBean;
import com.sytero.xsdcarmanage.event.BaseEvent;
import com.sytero.xsdcarmanage.h.ApiUrls;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.HttpUtils;
import com.sytero.xsdcarmanage.h.PrefsUtils;
import com.sytero.xsdcarmanage.h.ToastUtils;
import com.sytero.xsdcarmanage.pages.CarNumPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CarNumFragment3 extends Fragment implements View.OnClickListener  {

    private InfoContainerFragment parentFragment;
    private EditText etCarNum;
    private TextView tvFinish;
    private String carNum;
    private AlertDialog dialog;
    private CarNumPage carNumView;
    /**
     * Handed to CarNumPage at creation; the add callback and the event handler change it in place
     * and then notify the page's adapter.
     */
    private List<AddCarNumBean> carNums = new ArrayList<AddCarNumBean>();
    @InjectView(R.id.carnum_title_back)
    ImageView mCarnumTitleBack;
    @InjectView(R.id.mycar_iv_add_car)
    ImageView mMycarIvAddCar;
    @InjectView(R.id.mycar_fl)
    FrameLayout mMycarFl;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.carnum_title_back:
                parentFragment.showInfoFragment();
                break;
            case R.id.mycar_iv_add_car:
                showAddDialog();
                break;
            case R.id.dialog_carnum_finish:
                submitCarNum();
                break;
        }
    }

    /**
     * Each call builds a new dialog and replaces etCarNum, tvFinish and dialog.
     */
    private void showAddDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.dialog_add_carnum, null);
        etCarNum = (EditText) view.findViewById(R.id.dialog_carnum_et);
        tvFinish = (TextView) view.findViewById(R.id.dialog_carnum_finish);
        builder.setView(view);
        tvFinish.setOnClickListener(this);
        dialog = builder.create();
        dialog.show();
    }

    private void submitCarNum() {
        carNum = etCarNum.getText().toString().trim();
        // Empty or whitespace-only input shows the car_num_null message and sends nothing.
        if (TextUtils.isEmpty(carNum)) {
            ToastUtils.showToast(getActivity(), getResources().getString(R.string.car_num_null));
        } else {
            // Example: "ab123" becomes "AB123" before it is sent; the field keeps the upper-cased
            // value, which the add callback reuses.
            carNum =carNum.toUpperCase();
            addCarNumToServer(carNum);
        }
    }

    private void addCarNumToServer(String carNum) {
        String url = ApiUrls.boundCarUrl;
        Map<String, String> params = new HashMap<String, String>();
        String phone = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "Loginphone", "");
        params.put("car_num", carNum);
        params.put("phone", phone);
        HttpUtils.fetchResponseAsync(url, params, new HttpUtils.OnResponseListener() {
            @Override
            public void onResponse(String resp) {
                // Drops the result if the fragment was detached before the response arrived.
                if (getActivity() == null) return;
                LoginResultBean loginResultNetBean = new Gson().fromJson(resp, LoginResultBean.class);
                if (loginResultNetBean != null && loginResultNetBean.code == 0) {
                    dialog.dismiss();
                    // With an empty list the page reloads through refresh; otherwise the plate in
                    // the carNum field, as last set by submitCarNum, is appended unchecked and the
                    // page's adapter, if set, is notified.
                    if (carNums.size() == 0) {
                        carNumView.refresh();
                    }else{
                        carNums.add(new AddCarNumBean(CarNumFragment3.this.carNum,false));
                        if (carNumView.adapter != null) ((BaseAdapter) carNumView.adapter).notifyDataSetChanged();
                    }
                }else{
                   ToastUtils.showToast(getActivity(),"添加车牌失败,请稍后再试");
                }
            }
        });
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_car_num, container, false);
        ButterKnife.inject(this, rootView);
        // Registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        parentFragment = (InfoContainerFragment) getParentFragment();
        // The page gets the shared list and loads its contents with refresh before being placed in
        // mMycarFl.
        carNumView = new CarNumPage(getActivity(), carNums);
        carNumView.refresh();
        mMycarFl.addView(carNumView);
        initListeners();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    private void initListeners() {
        mCarnumTitleBack.setOnClickListener(this);
        mMycarIvAddCar.setOnClickListener(this);
    }
    @Subscribe
    public void onEventMainThread(BaseEvent event) {
        AppContext.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Any BaseEvent empties the shared list; the next successful add then calls
                // refresh because the list is empty.
                carNums.clear();
                if (carNumView.adapter != null) ((BaseAdapter) carNumView.adapter).notifyDataSetChanged();
            }
        });
    }
}
