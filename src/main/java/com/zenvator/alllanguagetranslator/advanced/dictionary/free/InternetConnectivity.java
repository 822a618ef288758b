/*
 * Reports whether the device has a usable connection in two ways. isConnected asks the system's
 * ConnectivityManager whether an active network is connected. IsInternetAvailable opens a TCP
 * socket on a worker thread to the host and port of TranslationParser.pageAddress(). It waits a
 * bounded time and returns false on any failure.
 */
package com.zenvator.alllanguagetranslator.advanced.dictionary.free;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

public class InternetConnectivity {

    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network, so the method
        // returns false instead of throwing.
        NetworkInfo activeNetwork = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * True when the translation server's host answers on its port. The check runs on a worker
     * thread, as the callers sit on the main thread.
     */
    public static boolean IsInternetAvailable() {
        // A one-element array lets the anonymous Runnable write the result, since captured locals
        // must be effectively final.
        final boolean[] reached = {false};
        Thread check = new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket socket = new Socket()) {
                    URL url = new URL(TranslationParser.pageAddress());
                    // getPort() is -1 when the address names no port, so the scheme's default is
                    // used, e.g. 443 for https.
                    int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
                    socket.connect(new InetSocketAddress(url.getHost(), port), 3000);
                    reached[0] = true;
                } catch (Exception ignored) {
                }
            }
        });
        check.start();
        try {
            // This waits at most 4000 ms, one second past the 3000 ms connect timeout. If the
            // thread is still running, or the wait is interrupted, the value read so far (false)
            // is returned.
            check.join(4000);
        } catch (InterruptedException ignored) {
        }
        return reached[0];
    }
}
