/*
 * Keeps one socket to the host:port given in the "targetHostAndPort" extra. Each start closes the
 * previous socket, then a background thread connects, sends the current token followed by a
 * newline, and reads lines until the server closes. Each line received is posted to the main
 * thread and passed to QLGameSDK.kickUser. Errors are only logged, and the system does not restart
 * the service after killing it.
 */
package com.obmemex.sdklibrary.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.obmemex.sdklibrary.QLGameSDK;
import com.obmemex.sdklibrary.param.SDKParams;
import com.obmemex.sdklibrary.util.HTLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 与服务器保持的长连接：连上后先发当前token，之后服务器发来的每一行都是踢人提示。
 */
public class QLSocketService extends Service {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Socket mSocket;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 每次登录重新连接，旧连接关闭
        close();
        // The token is read now, on the main thread, so the socket sends the value that was
        // current at start time.
        final String target = intent == null ? null : intent.getStringExtra("targetHostAndPort");
        final String token = SDKParams.USER_TOKEN;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Splits at the last colon, e.g. "name:9000" gives host name and port 9000.
                    int colon = target.lastIndexOf(':');
                    Socket socket = new Socket(target.substring(0, colon), Integer.parseInt(target.substring(colon + 1)));
                    // Kept so that the next start or onDestroy can close it; closing makes the
                    // readLine loop below throw, and the catch ends the thread.
                    mSocket = socket;
                    OutputStream out = socket.getOutputStream();
                    out.write((token + "\n").getBytes("UTF-8"));
                    out.flush();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                    String line;
                    // readLine returns null when the server closes the connection, which ends the
                    // thread.
                    while ((line = reader.readLine()) != null) {
                        final String tips = line;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                QLGameSDK.defaultSDK().kickUser(tips);
                            }
                        });
                    }
                } catch (Exception e) {
                    HTLog.e("socket " + target + " : " + e);
                }
            }
        }, "QLSocketService").start();
        // START_NOT_STICKY: if the process is killed, the service is not created again until it is
        // started again.
        return START_NOT_STICKY;
    }

    /**
     * Errors while closing are ignored, and the field is cleared either way.
     */
    private void close() {
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (Exception ignored) {
        }
        mSocket = null;
    }

    @Override
    public void onDestroy() {
        close();
        super.onDestroy();
    }
}
