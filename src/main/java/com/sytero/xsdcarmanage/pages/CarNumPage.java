/*
 * Shows the signed-in user's bound plates in a swipeable list, where the user can pick one plate
 * as the selected plate and unbind the others. loadData fetches the plates with a blocking call
 * into the shared carNums list and saves the plate the server marks with state 1 under
 * "savecarNum". The adapter renders that same list. Tapping a row moves the check mark at once and
 * then asks the server to save the choice; on failure the marks are restored from "savecarNum",
 * and on success the new plate is written there. The swipe menu's delete action unbinds a plate on
 * the server and removes it locally only when the reply code is 0.
 */
package com.sytero.xsdcarmanage.pages;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.activity.mineactivity.MineInfoActivity;
import com.sytero.xsdcarmanage.base.BaseListPage;
import com.sytero.xsdcarmanage.bean.AddCarNumBean;
import com.sytero.xsdcarmanage.bean.LoginResultBean;
import com.sytero.xsdcarmanage.bean.MyCarNumNetBean;
import com.sytero.xsdcarmanage.fragment.LoadingDialogFragment;
import com.sytero.xsdcarmanage.h.ApiUrls;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.HttpUtils;
import com.sytero.xsdcarmanage.h.LogUtils;
import com.sytero.xsdcarmanage.h.PrefsUtils;
import com.sytero.xsdcarmanage.h.ToastUtils;
import com.sytero.xsdcarmanage.view.list.DragDelListView;
import com.sytero.xsdcarmanage.view.list.SwipeItemLayout;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarNumPage extends BaseListPage implements AdapterView.OnItemClickListener {
    /**
     * Shared by the constructor's caller, loadCarNums (which appends to it) and the adapter (which
     * reads it); rows, positions and listeners all index directly into this list.
     */
    private List<AddCarNumBean> carNums = null;
    /**
     * Login phone read once from preferences at construction, defaulting to an empty string; every
     * request this page sends includes it.
     */
    private final String phone;
    /**
     * A new dialog is created on each row click; the save callbacks dismiss whichever dialog this
     * field points to when they run.
     */
    private LoadingDialogFragment loadingDialog;
    /**
     * Must be a MineInfoActivity by the time rows are clicked, because onItemClick casts it to
     * reach the fragment manager.
     */
    private Context context;

    public CarNumPage(Context context,List<AddCarNumBean> carNums) {
        super(context);
        this.carNums = carNums;
        phone = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "Loginphone", "");
        this.context=context;
    }

    /**
     * Sends the chosen plate with the user's phone. The caller has already moved the check mark,
     * so this method either confirms the choice by storing it in "savecarNum" or undoes it from
     * that preference.
     */
    private void saveSelectedCar(final String carNum) {
        Map<String, String> data = new HashMap<>();
        data.put("phone", phone);
        data.put("car_num", carNum);
        HttpUtils.postForm(ApiUrls.useCarUrl, data, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // The dialog raised in onItemClick is dismissed first, so a failed request does
                // not leave the page behind the loading dialog.
                loadingDialog.dismiss();
                AppContext.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(context,getResources().getString(R.string.password_alter_error));
                        /*服务器未更新  恢复pref中记录的选中车牌*/
                        String savedCarNum = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "savecarNum", "");
                        // Re-derives every check mark from the last confirmed plate: only a bean
                        // whose plate equals the saved value stays checked.
                        for (AddCarNumBean bean : carNums) {
                            bean.isChecked = bean.carNum.equals(savedCarNum);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
               String resStr=response.body().string().trim();
                // A non-2xx status yields null without parsing; a null bean or any code other than
                // 0 is then handled exactly like a network failure.
                LoginResultBean bean = response.isSuccessful() ? new com.google.gson.Gson().fromJson(resStr, LoginResultBean.class) : null;
                if (bean == null || bean.code != 0){
                    // Reuses the failure path with null arguments, which it ignores, so the dialog
                    // is dismissed and the marks are rolled back.
                    onFailure(null, null);
                    return;
                }
                // The confirmed plate is stored first, so a later failed selection rolls back to
                // this plate.
                PrefsUtils.putPreference(AppContext.getAppContext(),"savecarNum",carNum);
                LogUtils.logInfo("devtag",resStr+"aa");
                // Blocks this callback thread for one second before the dialog is dismissed and
                // the confirmation toast is posted.
                SystemClock.sleep(1000);
                loadingDialog.dismiss();
                LogUtils.logInfo("devtag",resStr+"a1a");
                AppContext.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(context,"您已选中车牌号:"+carNum);
                    }
                });
            }
        });
    }

    private void deleteCarNum (final String carNum, final int position){
        Map<String, String> params = new HashMap<>();
        params.put("car_num", carNum);
        params.put("phone", phone);
        // Captures the bean now and later removes it by reference: the list may change before the
        // reply arrives, and by then the position could point at another plate.
        final AddCarNumBean deleted = carNums.get(position);//答复到达前列表可能已变
        HttpUtils.fetchResponseAsync(ApiUrls.unboundCarUrl, params, new HttpUtils.OnResponseListener() {
            @Override
            public void onResponse(String resStr) {
                // A null result is taken as a network error, and nothing is removed.
                if (resStr == null) {
                    ToastUtils.showToast(context, getResources().getString(R.string.net_error));
                    return;
                }
                com.google.gson.Gson gson = new com.google.gson.Gson();
                int code = gson.fromJson(resStr, LoginResultBean.class).code;
                // Only reply code 0 removes the plate locally; any other code leaves the list as
                // it was, with no message.
                if (code == 0) {
                    carNums.remove(deleted);
                    if(carNums.size()==0){

                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Created in createContentView; the save and delete callbacks call it to refresh after they
     * change carNums.
     */
    public CarNumAdapter adapter;

    /**
     * Adapter over carNums. getItem and getItemId carry no data, so click handlers work from the
     * position and the bean read from carNums.
     */
    class CarNumAdapter extends BaseAdapter {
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
            CarNumViewHolder cnViewHolder = null;
            // A recycled view is the SwipeItemLayout built below, whose tag already holds its
            // holder, set in the holder's constructor.
            if (convertView == null) {
                View contentView = View.inflate(AppContext.getAppContext(), R.layout.swipecontent, null);
                View menuView = View.inflate(AppContext.getAppContext(), R.layout.swipemenu, null);
                // Combines the plate row and its swipe menu, which holds the open and delete
                // actions, into one item view.
                SwipeItemLayout swipeItemLayout = new SwipeItemLayout(contentView, menuView);
                convertView = swipeItemLayout;
                cnViewHolder = new CarNumViewHolder(swipeItemLayout);
            } else {
                cnViewHolder = (CarNumViewHolder) convertView.getTag();
            }
            final AddCarNumBean bean = carNums.get(position);
            cnViewHolder.carNumView.setText(bean.carNum);
            // Listeners are set again on every bind, so the captured position and bean match the
            // row now shown rather than the row the view was first built for.
            cnViewHolder.openView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showToast(AppContext.getAppContext(),"open:"+position);
                }
            });
            cnViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selected plate cannot be unbound; the user has to select another plate
                    // first.
                    if(bean.isChecked){
                        ToastUtils.showToast(AppContext.getAppContext(),"选中的车牌不能删除");
                        return;
                    }
                    deleteCarNum(bean.carNum,position);
                }
            });
            // The icon is set on both branches because a recycled view still shows the previous
            // row's icon.
            if (bean.isChecked){
              cnViewHolder.checkIcon.setImageResource(R.drawable.check_y);
            }else {
              cnViewHolder.checkIcon.setImageResource(R.drawable.check_n);
            }
            return convertView;
        }
        /**
         * Caches the four child views of one item and stores itself as the view's tag so getView
         * can reuse it.
         */
        class CarNumViewHolder {
            ImageView checkIcon;
            TextView carNumView;
            TextView openView;
            TextView deleteView;

            public CarNumViewHolder(View view ) {
                checkIcon = (ImageView) view.findViewById(R.id.mycar_item_checked2);
                carNumView = (TextView) view.findViewById(R.id.tv_name);
                openView = (TextView) view.findViewById(R.id.tv_open);
                deleteView = (TextView) view.findViewById(R.id.tv_del);

                view.setTag(this);
            }

        }
    }



    /**
     * Fetches the user's plates with a blocking call and appends them to carNums. Returns 1 for a
     * failed status or an I/O error, 2 for an empty body or an empty plate list, and 3 when at
     * least one plate was added. These are the same codes the other pages return from loadData.
     */
    private int loadCarNums(){
        // Starts at 2, so the empty-list branch, which sets no code, also returns 2.
        int resultCode = 2;
        String responseStr;
        try {
            OkHttpClient httpClient = new OkHttpClient();
            FormEncodingBuilder bodyBuilder = new FormEncodingBuilder();
            bodyBuilder.add("phone",phone);
            Request request = new Request.Builder().
                    url(ApiUrls.carNumbersUrl).post(bodyBuilder.build()).build();
            Response response = httpClient.newCall(request).execute();
            // The body is read before the status is checked, so it is consumed on both paths.
            responseStr = response.body().string();
            if (response.isSuccessful()){
                if (!TextUtils.isEmpty(responseStr)){
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    MyCarNumNetBean carNumBean=gson.fromJson(responseStr, MyCarNumNetBean.class);
                    List<MyCarNumNetBean.MyNum> myNums=carNumBean.source;
                    if(myNums.size()==0){

                      /*  返回的list为空说明没有绑定车牌信息，就把记录选中车牌的pref置为空 */
                        PrefsUtils.putPreference(AppContext.getAppContext(),"savecarNum","");
                    }else {
                        for (MyCarNumNetBean.MyNum myNum:myNums){
                            // State 1 marks the plate selected on the server. If several rows have
                            // it, all of them are checked, each overwrites "savecarNum", and the
                            // last one wins.
                            if(myNum.state==1){
                                carNums.add(new AddCarNumBean(myNum.car_num,true));
                                /*把选中的存入pref*/
                                PrefsUtils.putPreference(AppContext.getAppContext(),"savecarNum", myNum.car_num);
                            }else{
                                carNums.add(new AddCarNumBean(myNum.car_num,false));

                            }
                        }
                        resultCode = 3;
                    }

                }else {
                    resultCode = 2;
                }
            }else{
                resultCode = 1;
            }
        } catch (IOException e) {
            resultCode = 1;
            e.printStackTrace();
        }
        return resultCode;
    }

    @Override
    protected View createEmptyView() {
        return View.inflate(AppContext.getAppContext(), R.layout.carnum_null, null);
    }

    @Override
    protected int loadData() {
        return loadCarNums();
    }

    @Override
    protected View createContentView() {
        // The adapter field is assigned here, so the save and delete callbacks depend on this
        // method having run first.
        DragDelListView mListView = new DragDelListView(AppContext.getAppContext());
        mListView.setBackgroundColor(0x13B8F5);
        adapter = new CarNumAdapter();
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(adapter);
        return mListView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        /*弹出加载框*/
         loadingDialog = new LoadingDialogFragment();
        // Assumes the page lives in a MineInfoActivity; any other context fails this cast.
        MineInfoActivity mineActivity= (MineInfoActivity) context;
        // The dialog is shown before the row is inspected, so the branch for an already-selected
        // row dismisses it right away.
        loadingDialog.show(mineActivity.getSupportFragmentManager(),"LoadingFragment");
        loadingDialog.setCancelable(false);
        AddCarNumBean bean = carNums.get(position);
        if (bean.isChecked==true){
            /*如果当前点击的是已经选中的 则什么都不做  消除加载框*/
            loadingDialog.dismiss();

        }else {
            /*把其他置为未选中,  选中的置为选中  并且更新适配器
             * 调用接口  更新服务器数据  更新失败   则消除加载框  提示用户  恢复原来选中的车牌
             * 更新成功   则把选中的车牌存入pref  清除加载框  提示用哟选中哪个车牌
              * */
            for (int j=0;j<carNums.size();j++){
                AddCarNumBean bean1=carNums.get(j);

                // Only the clicked row is checked and every other row is cleared, so exactly one
                // plate carries the mark; bean here is the clicked row itself.
                if(j==position){
                    bean.isChecked=true;

                }else{
                    bean1.isChecked=false;

                }
            }
           /*调用接口*/
            saveSelectedCar(bean.carNum);
            adapter.notifyDataSetChanged();
        }

    }

}
