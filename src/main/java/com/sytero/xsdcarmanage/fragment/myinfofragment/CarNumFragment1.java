/*
 * Lists the plates bound to the logged-in phone and lets the user bind, unbind, or mark one as
 * default. On view creation it requests all plates for the phone stored under 'Loginphone' and
 * fills carNums from the reply; CarNumAdapter renders that list with one holder per row. The add
 * icon opens a dialog whose finish button posts the typed plate to the bind endpoint and appends
 * it on success. Each row's view button makes that plate the only checked one and stores it in
 * preferences. Its delete button asks the server to unbind the plate before the row is removed.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarNumFragment1 extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    @InjectView(R.id.carnum_title_back)
    ImageView mCarnumTitleBack;
    @InjectView(R.id.carnum_title)
    RelativeLayout mCarnumTitle;
    @InjectView(R.id.mycar_lv)
    ListView mMycarLv;
    @InjectView(R.id.mycar_iv_add_car)
    ImageView mMycarIvAddCar;
    private InfoContainerFragment callback;
    private String carNum;
    /**
     * Created in init. Server replies and row actions change it in place, and the adapter reads it
     * directly.
     */
    private List<AddCarNumBean> carNums;
    private CarNumAdapter carNumAdapter;
    private EditText carNumEditText;
    private AlertDialog dialog;
    private TextView finishButton;

    /**
     * The list is created before loading starts. The adapter is assigned right after the request
     * is started, and the load reply calls notifyDataSetChanged on that adapter.
     */
    private void init() {
        carNums = new ArrayList<AddCarNumBean>();
        loadCarNums();
        carNumAdapter = new CarNumAdapter();
        mMycarLv.setAdapter(carNumAdapter);
        mMycarLv.setOnItemClickListener(this);
    }

    /**
     * The plate is only trimmed and checked for emptiness before it is sent; no case change or
     * pattern check is applied here.
     */
    private void submitCarNum(String car) {//提交车牌号到服务器
        String url = ApiUrls.boundCarUrl;
        Map<String, String> map = new HashMap<String, String>();
        String phone = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "Loginphone", "");
        map.put("car_num", car);
        map.put("phone", phone);
        HttpUtils.fetchResponseAsync(url, map, new HttpUtils.OnResponseListener() {
            @Override
            public void onResponse(String s) {
                // Skips the reply once the fragment is detached, since getResources in the error
                // branch needs an attached fragment.
                if (getActivity() == null) return;
                Gson gson = new Gson();
                LoginResultBean bean = gson.fromJson(s, LoginResultBean.class);
                if (bean != null && bean.code == 0) {
                    // Appends the carNum field, which addCarFromInput set to the same text that
                    // was sent.
                    carNums.add(new AddCarNumBean(carNum,false));
                    // The list is only refreshed inside this branch. dialog is set whenever the
                    // finish button could have been pressed, so this branch runs after a
                    // successful submit.
                    if (dialog != null) {
                        dialog.dismiss();
                        carNumAdapter.notifyDataSetChanged();// 添加数据刷新界面
                    }
                } else {
                    ToastUtils.showToast(getActivity(), bean == null ? getResources().getString(R.string.net_error) : bean.result);
                }
            }
        });
    }

    /**
     * Appends each returned plate, unchecked, to the current list; init creates a fresh list just
     * before calling this.
     */
    private void loadCarNums() {//获取所有车牌号
        String url = ApiUrls.carNumbersUrl;
        Map<String, String> map = new HashMap<String, String>();
        String phone = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "Loginphone", "");
        map.put("phone", phone);
        HttpUtils.fetchResponseAsync(url, map, new HttpUtils.OnResponseListener() {
            @Override
            public void onResponse(String s) {
                if (getActivity() == null) return;
                Gson gson = new Gson();
                MyCarNumNetBean bean = gson.fromJson(s, MyCarNumNetBean.class);
                // A reply that does not parse, or that has no source list, shows a network-error
                // toast and leaves the list as it was. An empty source list just refreshes an
                // empty view.
                if (bean == null || bean.source == null) {
                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.net_error));
                    return;
                }
                List<MyCarNumNetBean.MyNum> myNums = bean.source;
                for (int i = 0; i < myNums.size(); i++) {
                    MyCarNumNetBean.MyNum myNum = myNums.get(i);
                    carNums.add(new AddCarNumBean(myNum.car_num, false));
                }
                carNumAdapter.notifyDataSetChanged();
            }
        });
    }

    private void bindClickListeners() {
        mCarnumTitleBack.setOnClickListener(this);
        mMycarIvAddCar.setOnClickListener(this);
    }

    /**
     * If the dialog's text field is not yet set, carNum keeps its previous value. An empty or
     * whitespace-only entry shows a toast and sends nothing.
     */
    private void addCarFromInput() {//增加车牌号
        if (carNumEditText != null) {
            carNum = carNumEditText.getText().toString().trim();
        }
        if (!(TextUtils.isEmpty(carNum))) {
            submitCarNum(carNum);
        } else {
            ToastUtils.showToast(getActivity(), "无数据添加");
        }
    }

    /**
     * Each call rebinds carNumEditText and dialog to the newest dialog, and routes the finish
     * button to onClick.
     */
    private void showAddDialog() {//创建对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.dialog_add_carnum, null);
        carNumEditText = (EditText) view.findViewById(R.id.dialog_carnum_et);
        finishButton = (TextView) view.findViewById(R.id.dialog_carnum_finish);
        builder.setView(view);
        finishButton.setOnClickListener(this);
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {//切换返回键至我的界面
            case R.id.dialog_carnum_finish:
                addCarFromInput();
                break;
            case R.id.carnum_title_back:
                callback.showInfoFragment();
                break;
            case R.id.mycar_iv_add_car:
                showAddDialog();
                break;
        }
    }

    /**
     * Holds a row's child views, looked up once per inflated row and kept in the row's tag so
     * recycled rows skip findViewById.
     */
    class CarNumViewHolder {
        public TextView titleText;
        public RelativeLayout swipeLayout;
        public RelativeLayout deleteButton;
        public RelativeLayout viewButton;
        public ImageView checkIcon;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_add_car_num1, container, false);
        ButterKnife.inject(this, layout);
        callback = (InfoContainerFragment) getParentFragment();
        init();
        bindClickListeners();
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Item taps only show a toast and redraw; selecting and deleting happen through the row's
        // buttons.
        Toast.makeText(AppContext.getAppContext(), "条目被点击了", Toast.LENGTH_SHORT).show();
        carNumAdapter.notifyDataSetChanged();
    }

    class CarNumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return carNums.size();
        }

        /**
         * getItem and getItemId return placeholders; getView reads carNums directly by position.
         */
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
            CarNumViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_carnum2, null);
                holder = new CarNumViewHolder();
                holder.titleText = (TextView) convertView.findViewById(R.id.carnum_title2);
                holder.swipeLayout = (RelativeLayout) convertView.findViewById(R.id.carnum_swipe);
                holder.deleteButton = (RelativeLayout) convertView.findViewById(R.id.delete_button);
                holder.viewButton = (RelativeLayout) convertView.findViewById(R.id.view_button);
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.mycar_item_checked2);
                convertView.setTag(holder);
            } else {
                holder = (CarNumViewHolder) convertView.getTag();
            }

            final AddCarNumBean carNumBean = carNums.get(position);
            holder.titleText.setText(carNumBean.getCarNum());//TextView中显示车牌号
            // Listeners are replaced on each bind, so they capture this row's current position and
            // bean.
            holder.viewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//默认显示的车牌号
                    // For example, with three plates and a tap on row 1, rows 0 and 2 are
                    // unchecked, row 1 is checked, and its plate is saved under 'mycaruser'. The
                    // save runs only at i == position.
                    AddCarNumBean bean = carNums.get(position);
                    for (int i = 0; i < carNums.size(); i++) {
                        AddCarNumBean other = carNums.get(i);
                        if (i == position) {
                            bean.isChecked = true;
                            String mycarnum = bean.carNum;
                            PrefsUtils.putPreference(AppContext.getAppContext(),"mycaruser",mycarnum);
                        } else {
                            other.isChecked = false;
                        }
                    }
                    carNumAdapter.notifyDataSetChanged();
                }
            });

            // 设置删除按钮信息
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {// 服务器解绑后再从列表删除
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("car_num", carNumBean.carNum);
                    map.put("phone", (String) PrefsUtils.getPreference(AppContext.getAppContext(), "Loginphone", ""));
                    // The row is removed only after the unbind reply reports code 0. On any other
                    // reply the list stays unchanged and no message is shown.
                    HttpUtils.fetchResponseAsync(ApiUrls.unboundCarUrl, map, new HttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(String s) {
                            LoginResultBean bean = new Gson().fromJson(s, LoginResultBean.class);
                            if (bean != null && bean.code == 0) {
                                // Removes by the bean object captured at bind time, not by the
                                // position.
                                carNums.remove(carNumBean);
                                carNumAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            });
            // The check icon follows isChecked, which starts false for every loaded or added
            // plate.
            if (carNumBean.isChecked == true) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
            return convertView;
        }

    }
}
