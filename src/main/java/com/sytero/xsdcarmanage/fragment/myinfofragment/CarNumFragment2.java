/*
 * Shows the logged-in user's bound plates in a swipe-to-delete list and lets the user add, delete
 * and pick one plate. onCreateView binds the views, starts loadCarNums to fill the shared carNums
 * list from the server, and attaches CarNumAdapter to render that list. Adding goes through a
 * dialog whose finish button routes back to onClick and then to addCarNumToServer. The picked
 * plate is marked by isChecked in carNums and stored under the savecarNum preference, which
 * loadCarNums reads to restore the mark.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.bean.AddCarNumBean;
import com.sytero.xsdcarmanage.bean.LoginResultBean;
import com.sytero.xsdcarmanage.bean.MyCarNumNetBean;
import com.sytero.xsdcarmanage.h.ApiUrls;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.HttpUtils;
import com.sytero.xsdcarmanage.h.PrefsUtils;
import com.sytero.xsdcarmanage.h.ToastUtils;
import com.sytero.xsdcarmanage.view.list.DragDelListView;
import com.sytero.xsdcarmanage.view.list.SwipeItemLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarNumFragment2 extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private InfoContainerFragment parentFragment;
    /**
     * Backing data for the adapter; the load and add callbacks, onItemClick and the delete button
     * all change it in place.
     */
    private List<AddCarNumBean> carNums;
    private EditText etCarNum;
    private TextView tvFinish;
    /**
     * Last plate read from the dialog; it keeps its previous value when etCarNum is null.
     */
    private String carNum;
    /**
     * Most recent add dialog, replaced on each showAddDialog call and dismissed by the add
     * callback.
     */
    private AlertDialog dialog;
    private CarNumAdapter adapter;
    @InjectView(R.id.carnum_title_back)
    ImageView mCarnumTitleBack;
    @InjectView(R.id.carnum_title)
    RelativeLayout mCarnumTitle;
    @InjectView(R.id.mycar_lv)
    DragDelListView mMycarLv;
    @InjectView(R.id.mycar_iv_add_car)
    ImageView mMycarIvAddCar;

    @Override
    public void onClick(View v) {
        // The dialog's finish button reaches this method because showAddDialog registers the
        // fragment as its listener.
        switch (v.getId()) {
            case R.id.carnum_title_back:
                parentFragment.showInfoFragment();
                break;
            case R.id.mycar_iv_add_car:
                showAddDialog();
                break;
            case R.id.dialog_carnum_finish:
                submitAddCarNum();
                break;
        }
    }

    /**
     * Builds a fresh dialog on every tap and overwrites etCarNum, tvFinish and dialog, so later
     * steps act on the newest dialog only.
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


    private void submitAddCarNum() {//提交请求添加车牌到服务器
        // Whitespace-only input trims to an empty string and falls to the toast branch.
        if (etCarNum != null)
            carNum = etCarNum.getText().toString().trim();
        if (!TextUtils.isEmpty(carNum)) {
            addCarNumToServer(carNum);
        } else {
            ToastUtils.showToast(getActivity(), "无数据添加");
        }
    }

    /**
     * Asks the server to unbind the plate for the logged-in phone; the response is not read, and
     * the caller has already removed the row locally.
     */
    private void deleteCarNum(String carNum) {
        String url = ApiUrls.unboundCarUrl;
        Map<String, String> params = new HashMap<String, String>();
        String phone = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "Loginphone", "");
        params.put("car_num", carNum);
        params.put("phone", phone);
        HttpUtils.fetchResponseAsync(url, params, new HttpUtils.OnResponseListener() {
            @Override
            public void onResponse(String result) {
            }
        });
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
                // A response arriving after the fragment is detached finds getActivity null and is
                // dropped.
                if (getActivity() == null) return;
                LoginResultBean loginResultNetBean = new Gson().fromJson(resp, LoginResultBean.class);
                // Only code 0 counts as success; any other code shows the server's result text,
                // and a null bean from Gson shows the generic network error.
                if (loginResultNetBean != null && loginResultNetBean.code == 0) {
                    // Uses the method parameter, which shadows the carNum field; the new plate is
                    // appended unchecked at the end of the list.
                    carNums.add(new AddCarNumBean(carNum, false));
                    if (dialog != null) {
                        dialog.dismiss();
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.showToast(getActivity(), loginResultNetBean == null ? getResources().getString(R.string.net_error) : loginResultNetBean.result);
                }
            }
        });
    }

    private void initData() {
        // Created before loadCarNums because its callback appends into this list.
        carNums = new ArrayList<>();
        // The callback of this request calls notifyDataSetChanged on adapter, which is assigned
        // just below.
        loadCarNums();
        adapter = new CarNumAdapter();//滑动条目适配器
        mMycarLv.setAdapter(adapter);
        mMycarLv.setOnItemClickListener(this);
    }

    private void loadCarNums() {
        String url = ApiUrls.carNumbersUrl;
        Map<String, String> params = new HashMap<String, String>();
        String phone = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "Loginphone", "");
        params.put("phone", phone);
        HttpUtils.fetchResponseAsync(url, params, new HttpUtils.OnResponseListener() {
            @Override
            public void onResponse(String resp) {
                if (getActivity() == null) return;
                MyCarNumNetBean myCarNumNetBean = new Gson().fromJson(resp, MyCarNumNetBean.class);
                // A failed parse or a missing source list leaves carNums unchanged and only shows
                // the network error.
                if (myCarNumNetBean == null || myCarNumNetBean.source == null) {
                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.net_error));
                    return;
                }
                List<MyCarNumNetBean.MyNum> myNums = myCarNumNetBean.source;
                // savecarNum holds the plate last picked in onItemClick; the fixed default string
                // applies when nothing was ever saved.
                String savecarNum = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "savecarNum", "湘A00041");
                // Example: saved plate B with server plates A and B gives A unchecked and B
                // checked; an empty saved value marks none.
                if (!TextUtils.isEmpty(savecarNum)) {
                    for (MyCarNumNetBean.MyNum myNum : myNums) {
                        if (savecarNum.equals(myNum.car_num)) {
                            carNums.add(new AddCarNumBean(myNum.car_num, true));
                        } else {
                            carNums.add(new AddCarNumBean(myNum.car_num, false));
                        }
                    }
                } else {
                    for (MyCarNumNetBean.MyNum myNum : myNums) {
                        carNums.add(new AddCarNumBean(myNum.car_num, false));
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initListeners() {
        mCarnumTitleBack.setOnClickListener(this);
        mMycarIvAddCar.setOnClickListener(this);
        mMycarLv.setOnItemClickListener(this);
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // ButterKnife.inject must run before initData and initListeners, which both use the bound
        // views.
        View view = inflater.inflate(R.layout.fragment_add_car_num, container, false);
        ButterKnife.inject(this, view);
        // The back button calls showInfoFragment on this parent, so the fragment must sit inside
        // an InfoContainerFragment; any other parent type fails this cast.
        parentFragment = (InfoContainerFragment) getParentFragment();
        initData();
        initListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: tapping position 1 of three plates leaves isChecked as false, true, false, so
        // exactly one plate is marked.
        AddCarNumBean bean = carNums.get(position);
        for (int i = 0; i < carNums.size(); i++) {
            AddCarNumBean carNumBean = carNums.get(i);
            if (i == position) {
                bean.isChecked = true;
            } else {
                carNumBean.isChecked = false;
            }
        }
        // Persists the choice so the next loadCarNums restores the mark.
        PrefsUtils.putPreference(AppContext.getAppContext(), "savecarNum", bean.carNum);
        adapter.notifyDataSetChanged();
    }

    class CarNumAdapter extends BaseAdapter {//滑动条目适配器

        @Override
        public int getCount() {
            return carNums.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row wraps the plate content and the delete menu in a SwipeItemLayout; the
            // ViewHolder constructor stores itself as the row's tag, which recycled rows read back
            // below.
            if (convertView == null) {
                View childView = View.inflate(AppContext.getAppContext(), R.layout.swipecontent, null);
                View deleteView = View.inflate(AppContext.getAppContext(), R.layout.swipemenu, null);
                convertView = new SwipeItemLayout(childView, deleteView);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final AddCarNumBean bean = carNums.get(position);

            //设置名字
            holder.nameText.setText(bean.carNum);

            // Listeners are set again on every bind because a recycled row may now show a
            // different position.
            holder.openText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showToast(AppContext.getAppContext(), "open:" + position);
                }
            });

            holder.delText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured at bind time, refreshes the list, clears
                    // the saved choice if this plate was checked, then asks the server to unbind
                    // it. Example: deleting the checked plate leaves savecarNum empty, so the next
                    // load marks no plate.
                    carNums.remove(position);
                    adapter.notifyDataSetChanged();
                    if (bean.isChecked) {
                        PrefsUtils.putPreference(AppContext.getAppContext(), "savecarNum", "");
                    }
                    deleteCarNum(bean.carNum);
                }
            });
            // GONE also hides the icon on recycled rows that showed a checked plate before.
            if (bean.isChecked) {
                holder.checkedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkedIcon.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView nameText;
            TextView openText;
            TextView delText;
            ImageView checkedIcon;

            public ViewHolder(View view) {
                checkedIcon = (ImageView) view.findViewById(R.id.mycar_item_checked2);
                nameText = (TextView) view.findViewById(R.id.tv_name);
                openText = (TextView) view.findViewById(R.id.tv_open);
                delText = (TextView) view.findViewById(R.id.tv_del);
                view.setTag(this);
            }
        }
    }

}
