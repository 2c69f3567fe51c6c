/*
 * Runs NetworkManager.sendData on its own thread, passing a status string that labels the reason
 * for the upload. AlarmReceiver, for example, passes "forcesend".
 */
package com.valmelio.analytics.behavior;

import android.content.Context;

import com.valmelio.analytics.common.NetworkManager;

/**
 * 发送统计数据的线程
 */
public class SendDataThread extends Thread {

    private Context context;
    private String statusSendData;

    public SendDataThread(Context context, String statusSendData) {
        this.context = context;
        this.statusSendData = statusSendData;
    }

    @Override
    public void run() {
        NetworkManager.sendData(context, statusSendData);
        super.run();
    }
}
