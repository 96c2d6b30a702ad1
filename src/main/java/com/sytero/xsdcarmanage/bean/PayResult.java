/*
 * Splits the raw string on ";" and keeps the values of resultStatus and result, skipping memo and
 * any other key. A field stays null when the input is empty or the key is absent.
 */
package com.sytero.xsdcarmanage.bean;

import android.text.TextUtils;

/**
 * 支付宝支付结果, 解析 resultStatus={..};memo={..};result={..}
 */

public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus={")) {
                resultStatus = getValue(resultParam);
            } else if (resultParam.startsWith("result={")) {
                result = getValue(resultParam);
            }
        }
    }

    // 取出 key={value} 中的 value
    private String getValue(String content) {
        // For "resultStatus={9000}", "={" is at 12, so start is 14, and the last "}" is at 18,
        // which returns "9000". "result={}" gives start 8 and end 8, so the value is "".
        int start = content.indexOf("={") + 2;
        int end = content.lastIndexOf("}");
        return end >= start ? content.substring(start, end) : "";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
