// Stand-in for utilcodex's NetworkUtils (com.blankj:utilcodex), whose ping goes to a fixed public
// address that no run here may reach. isConnected asks ConnectivityManager; isAvailableByPing
// checks that the configured book server (BookApi.SERVER_ADDRESS) accepts a connection.
package com.blankj.utilcode.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quarivex.listenbuddha.base.App;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

import app.book.net.BookApi;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Connects to the book server on a worker thread (callers are on the main thread) and waits
     * at most 3 s.
     */
    public static boolean isAvailableByPing() {
        final boolean[] answered = new boolean[1];
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket socket = new Socket()) {
                    URL url = new URL(BookApi.SERVER_ADDRESS);
                    int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
                    socket.connect(new InetSocketAddress(url.getHost(), port), 2000);
                    answered[0] = true;
                } catch (Exception e) {
                    answered[0] = false;
                }
            }
        });
        t.start();
        try {
            // Unlike utilcode, which runs a ping command and waits for it to exit, this returns
            // false whenever the connect has not succeeded within the 3 s join, including when the
            // name lookup is slow.
            t.join(3000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return answered[0];
    }
}
