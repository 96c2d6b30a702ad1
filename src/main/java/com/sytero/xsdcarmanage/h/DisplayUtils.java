package com.sytero.xsdcarmanage.h;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Dp,sp,px转换
 * 像素密度为 160dpi 时，1px=1dp
 * 像素密度为 120dpi 时，1dp=0.75px，1px=1.333dp
 * 像素密度为 240dpi 时，1dp=1.5px，1px=0.667dp
 * 像素密度为 320dpi 时，1dp=2px，  1px=0.5dp
 * sp,
 */
public class DisplayUtils {

    /**
     * 将dp(dip)转换成pix，
     *  计算公式为：dip * dpi / 160
     */
    public static int dpToPx(Context context, int dpValue) {
        WindowManager window = (WindowManager)context.
                getSystemService(Context.WINDOW_SERVICE);

        Display display = window.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return dpValue * dm.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     *
     * 将sp转换为px，
     * 计算公式为：sp * scaledDensity
     */
    public static int spToPx(Context context, int spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }
}
