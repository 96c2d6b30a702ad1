/*
 * setMold rebuilds one cell per code, highlighting the first, and copies that first code into the
 * charging_code TextView found from the root view.
 */
package com.sytero.xsdcarmanage.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytero.xsdcarmanage.R;

/**
 * 充电桩编号：每个桩号一格，第一个为本次充电所用的桩
 */
public class PowerCodeView extends LinearLayout {

    public PowerCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * An empty array clears the cells and leaves charging_code untouched. Padding and margin are
     * raw pixels, not dp.
     */
    public void setMold(String[] codes) {
        removeAllViews();
        for (int i = 0; i < codes.length; i++) {
            TextView cell = new TextView(getContext());
            cell.setText(codes[i]);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(16, 8, 16, 8);
            cell.setTextColor(i == 0 ? Color.WHITE : Color.DKGRAY);
            cell.setBackgroundColor(i == 0 ? 0xFF0091BB : 0xFFE0E0E0);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = 8;
            addView(cell, params);
        }
        //页面的桩号栏(charging_code)填入所用的桩号，开始充电前要检查它
        TextView codeText = (TextView) getRootView().findViewById(R.id.charging_code);
        // getRootView reaches the window's views only once this view is attached. Before that, the
        // search covers only its own tree, may return null, and is then skipped.
        if (codeText != null && codes.length > 0) {
            codeText.setText(codes[0]);
        }
    }
}
