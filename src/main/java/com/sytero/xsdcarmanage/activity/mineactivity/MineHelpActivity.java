/*
 * Help screen that pages through four fixed images in a ViewPager and slides an indicator image
 * along a row of dots as the user swipes. onCreate inflates and injects the views, sets up the
 * custom action bar and registers the scroll listener. It then builds the pages and dots and
 * attaches the adapter. The dot spacing is measured once after the first layout and kept in
 * pointOffset, which onPageScrolled multiplies by the fractional page position to place the
 * indicator.
 */
package com.sytero.xsdcarmanage.activity.mineactivity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.adapter.ViewPagerAdapter;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class MineHelpActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    @InjectView(R.id.mine_help_vp)
    ViewPager mMineHelpVp;
    @InjectView(R.id.mine_help_ll)
    LinearLayout mMineHelpLl;
    @InjectView(R.id.mine_help_iv_point)
    ImageView mMineHelpIvPoint;
    protected ActionBar actionBar;
    protected TextView titleView;
    private List<View> pageViews;
    /**
     * One page and one dot are made for each entry, so the array length sets the page count; the
     * spacing measurement needs at least two entries.
     */
    private int[] helpImages = {R.drawable.help_1, R.drawable.help_2, R.drawable.help_3, R.drawable.help_4};
    /**
     * Pixel distance between the left edges of neighbouring dots. It stays 0 until the first
     * layout pass, so the indicator sits at the start before that.
     */
    private int pointOffset;
    private int pointSize;

    /**
     * 初始化actionbar
     */
    private void initActionBar() {
        actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.item_actionbar);
        titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        titleView.setText(getResources().getText(R.string.use_help));

        //设置点击事件
        ImageView homeBack = (ImageView) actionBar.getCustomView().findViewById(R.id.action_home_back);
        TextView textBack = (TextView) actionBar.getCustomView().findViewById(R.id.action_text_back);
        homeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        textBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_help);
        ButterKnife.inject(this);
        //去掉阴影
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(0);
        }


        initActionBar();
        /**
         * 第一步：初始化图片滑动事件的监听器
         * 第二步：初始化页面
         * 第三步：给ViewPager设置多个Pager页面
         */
        initPageListener();
        initViewPager();
    }

    /**
     * 监听页面滑动的方法
     */
    private void initPageListener() {
        mMineHelpVp.addOnPageChangeListener(this);
        // Layout runs after onCreate returns, so the dots added later by initPoints already exist
        // when this fires, even though the listener is registered first.
        mMineHelpLl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Each dot is pointSize wide and every dot after the first has a left margin of
                // pointSize, so this equals 2 × pointSize, e.g. 40 px when pointSize is 20 px.
                pointOffset = mMineHelpLl.getChildAt(1).getLeft() - mMineHelpLl.getChildAt(0).getLeft();
                // Removed right away so the spacing is measured only once rather than on every
                // later layout pass.
                mMineHelpLl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }

    private void initViewPager() {
        initPages();
        initPoints();
        mMineHelpVp.setAdapter(new ViewPagerAdapter(this, pageViews));

    }

    private void initPages() {
        pageViews = new ArrayList<>();
        for (int i = 0; i < helpImages.length; i++) {
            ImageView imageview = new ImageView(AppContext.getAppContext());
            imageview.setImageResource(helpImages[i]);
            pageViews.add(imageview);
        }
    }

    private void initPoints() {
        //初始化小圆点的大小和颜色
        pointSize = DisplayUtils.dpToPx(AppContext.getAppContext(), 10);
        for (int i = 0; i < pageViews.size(); i++) {
            View view = new View(AppContext.getAppContext());
            view.setBackgroundResource(R.drawable.point_normal_shape);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pointSize, pointSize);
            if (i != 0) {//除第一个外的小圆点添加左间距
                layoutParams.leftMargin = pointSize;
            }
            view.setLayoutParams(layoutParams);
            mMineHelpLl.addView(view);
        }

    }

    /**
     * 返回按钮选择方法
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The cast assumes the indicator's parent is a FrameLayout; any other parent type makes
        // this throw ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mMineHelpIvPoint.getLayoutParams();
        //移动小圆点的方法
        layoutParams.leftMargin = (int) (pointOffset * (position + positionOffset));
        mMineHelpIvPoint.setLayoutParams(layoutParams);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
