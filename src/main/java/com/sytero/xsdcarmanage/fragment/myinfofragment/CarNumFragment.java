/*
 * Shows the user's bound car plates inside a frame and lets them bind a new one through a dialog.
 * The add icon opens the dialog. Tapping its province label fills a grid of province characters,
 * and a grid tap puts the chosen one into the label. The finish button joins the label with the
 * typed text, checks the pattern, and posts the plate with the stored login phone to the bind
 * endpoint. On success the dialog closes, and the carNums list shared with CarNumPage is either
 * appended to or the page is refreshed.
 */
package com.sytero.xsdcarmanage.fragment.myinfofragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.bean.AddCarNumBean;
import com.sytero.xsdcarmanage.bean.LoginResultBean;
import com.sytero.xsdcarmanage.h.ApiUrls;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.HttpUtils;
import com.sytero.xsdcarmanage.h.LogUtils;
import com.sytero.xsdcarmanage.h.PrefsUtils;
import com.sytero.xsdcarmanage.h.ToastUtils;
import com.sytero.xsdcarmanage.pages.CarNumPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarNumFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    @InjectView(R.id.carnum_title_back)
    ImageView mCarnumTitleBack;
    @InjectView(R.id.mycar_iv_add_car)
    ImageView mMycarIvAddCar;
    @InjectView(R.id.mycar_fl)
    FrameLayout mMycarFl;
    @InjectView(R.id.carnum_text_back)
    TextView mCarnumTextBack;
    private InfoContainerFragment callback;
    private String carNum;
    private GridView provinceGrid;
    /**
     * Handed to CarNumPage in onCreateView, so entries added here appear in that page once its
     * adapter is notified.
     */
    private List<AddCarNumBean> carNums=new ArrayList<AddCarNumBean>();
    private TextView provinceText;
    private EditText carNumEditText;
    private AlertDialog dialog;
    private TextView finishButton;
    private CarNumPage carNumView;
    /**
     * Thirty-four one-character province prefixes. ProvinceAdapter shows them in this order, and
     * onItemClick reads the tapped one back by position.
     */
    private String[] provinces = new String[]{
            "京", "沪", "冀", "辽", "黑", "浙", "蒙", "宁", "湘", "粤", "川", "云", "甘", "皖",
            "赣", "豫", "津", "渝", "晋", "吉", "苏", "藏", "桂", "新", "鄂", "琼", "黔", "陕", "青",
            "闽", "鲁", "港", "澳", "台"
    };

    private void bindClickListeners() {
        mCarnumTitleBack.setOnClickListener(this);
        mMycarIvAddCar.setOnClickListener(this);
        mCarnumTextBack.setOnClickListener(this);
    }


    /**
     * If no province was picked, the label is empty and the text is only the typed part, which
     * fails the pattern check because a leading CJK character is required. Upper-casing happens
     * after the empty check and before validation, so 'a12345' typed after a province is tested as
     * 'A12345'.
     */
    private void submit() {
        carNum = provinceText.getText().toString().trim() + carNumEditText.getText().toString().trim();
        if (TextUtils.isEmpty(carNum)) {
            ToastUtils.showToast(getActivity(), getResources().getString(R.string.car_num_null));
        } else {
            carNum = carNum.toUpperCase();
            if (!isValidCarNum(carNum)) {
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.car_num_nocar));
            } else {
                addCarNum(carNum);
            }
        }
    }

    /**
     * Accepts one character in the CJK range U+4E00 to U+9FA5, one letter, then exactly five or
     * six uppercase letters, digits or underscores. For example, a province plus 'A12345' (7
     * chars) or 'A123456' (8 chars) passes, while a province plus 'A1234' does not.
     */
    public boolean isValidCarNum(String carNum) {
        return (carNum.matches("^[\u4e00-\u9fa5]{1}[A-Za-z]{1}[A-Z_0-9]{5}$") || (carNum.matches("^[\u4e00-\u9fa5]{1}[A-Za-z]{1}[A-Z_0-9]{6}$")));
    }


    /**
     * Sends the plate together with the phone stored under 'Loginphone', which is an empty string
     * if none is stored.
     */
    private void addCarNum(String car) {
        String url=ApiUrls.boundCarUrl;
        Map<String,String> map=new HashMap<String, String>();
        String phone=(String)PrefsUtils.getPreference(AppContext.getAppContext(),"Loginphone","");
        map.put("car_num",car);
        map.put("phone",phone);
        HttpUtils.fetchResponseAsync(url, map, new HttpUtils.OnResponseListener() {
            @Override
            public void onResponse(String s) {
                // Drops the reply if the fragment has been detached, since getResources below
                // needs an attached fragment.
                if (getActivity() == null) return;
                Gson gson = new Gson();
                LoginResultBean bean=gson.fromJson(s,LoginResultBean.class);
                if (bean != null && bean.code==0){
                    dialog.dismiss();
                    // With an empty list and page mode 2, the page is asked to refresh instead of
                    // appending. In every other case the plate held in the carNum field, set by
                    // submit, is appended unchecked.
                    if (carNums.size()==0){
                        LogUtils.logInfo("qjijia",carNumView.mode+"fff");
                        if(carNumView.mode==2){
                            carNumView.refresh();
                        }else{
                            carNums.add(new AddCarNumBean(carNum,false));
                        }
                    }else{
                        LogUtils.logInfo("qjijia",carNums.size()+";;");
                        carNums.add(new AddCarNumBean(carNum,false));
                    }
                    if (carNumView.adapter != null) ((BaseAdapter) carNumView.adapter).notifyDataSetChanged();

                }else{
                    // A null bean means the reply did not parse into a result, so a generic
                    // network error is shown; otherwise the server's result text is shown.
                    ToastUtils.showToast(getActivity(), bean == null ? getResources().getString(R.string.net_error) : bean.result);
                }
            }
        });
    }

    /**
     * Builds a new dialog and rebinds the dialog view fields on every call, so those fields always
     * point at the newest dialog's views.
     */
    private void showAddDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.dialog_add_carnum, null);
        provinceGrid = (GridView) view.findViewById(R.id.dialog_carnum_gv);
        provinceText = (TextView) view.findViewById(R.id.dialog_carnum_tv);
        carNumEditText = (EditText) view.findViewById(R.id.dialog_carnum_et);
        finishButton = (TextView) view.findViewById(R.id.dialog_carnum_finish);
        builder.setView(view);
        finishButton.setOnClickListener(this);
        provinceText.setOnClickListener(this);
        provinceGrid.setOnItemClickListener(this);
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // The dialog ids only reach this switch after showAddDialog has run, because their
        // listeners are set there.
        switch (v.getId()) {
            case R.id.dialog_carnum_tv:
                provinceGrid.setAdapter(new ProvinceAdapter());
                provinceGrid.setVisibility(View.VISIBLE);
                break;
            case R.id.dialog_carnum_finish:
                submit();
                break;
            case R.id.carnum_title_back:
                // Both back controls return to the info screen through the parent container.
                callback.showInfoFragment();
                break;
            case R.id.carnum_text_back:
                callback.showInfoFragment();
                break;
            case R.id.mycar_iv_add_car:
                showAddDialog();
                break;

        }

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_add_car_num, container, false);
        // Injection has to come before mMycarFl and the click targets are used below.
        ButterKnife.inject(this, layout);
        // Requires this fragment to be a child of InfoContainerFragment; any other parent makes
        // the cast throw.
        callback=(InfoContainerFragment)getParentFragment();
        carNumView=new CarNumPage(getActivity(),carNums);
        carNumView.refresh();
        mMycarFl.addView(carNumView);
        bindClickListeners();
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes provinces directly, because ProvinceAdapter reports provinces.length
        // items in array order.
        provinceText.setText(provinces[position]);
        provinceGrid.setVisibility(View.GONE);
    }

    class ProvinceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return provinces.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each grid cell is a LinearLayout wrapping one 90x90 pixel TextView with a 15 pixel
            // top margin. Recycled cells keep that child and only have its text replaced.
            LinearLayout parentLayout = null;
            if (convertView == null) {
                parentLayout = new LinearLayout(AppContext.getAppContext());
                TextView provinceText = new TextView(AppContext.getAppContext());
                provinceText.setTextSize(16);
                provinceText.setTextColor(Color.BLACK);
                provinceText.setGravity(Gravity.CENTER);
                provinceText.setBackgroundResource(R.drawable.bg_register_text_normal);
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(90, 90);
                layoutParams.setMargins(0, 15, 0, 0);
                provinceText.setLayoutParams(layoutParams);
                parentLayout.addView(provinceText);
            } else {
                parentLayout = (LinearLayout) convertView;
            }
            ((TextView) parentLayout.getChildAt(0)).setText(provinces[position]);

            return parentLayout;
        }
    }
}
