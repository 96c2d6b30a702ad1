/*
 * Switches the transformation method between showing the typed characters and masking them.
 * setSelection(length()) afterwards puts the cursor back at the end of the text.
 */
package com.sytero.xsdcarmanage.view;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 车位号/停车场编号输入框，可显示或隐藏所输字符
 */
public class MultiEditText extends EditText {

    public MultiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param visible true显示字符，false以圆点代替
     */
    public void setTextVisible(boolean visible) {
        setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        setSelection(length());
    }
}
