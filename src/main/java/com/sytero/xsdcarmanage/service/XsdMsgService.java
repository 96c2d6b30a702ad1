/*
 * A started service that allows no binding: onBind returns null, and no other lifecycle method is
 * overridden.
 */
package com.sytero.xsdcarmanage.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 消息服务, 由MainActivity启动
 */
public class XsdMsgService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
