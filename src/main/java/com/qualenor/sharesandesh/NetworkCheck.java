/*
 * Returns true only when an active network exists and is Wi-Fi or mobile. No network, or any other
 * type such as Ethernet, yields false.
 */
package com.qualenor.sharesandesh;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkCheck {

    public static boolean checkConnection(Context ctx){
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = cm.getActiveNetworkInfo();

        if(netinfo != null && (netinfo.getType() == ConnectivityManager.TYPE_WIFI || netinfo.getType() == ConnectivityManager.TYPE_MOBILE)){

            return true;
        }
        else {

            return false;
        }
    }
}
