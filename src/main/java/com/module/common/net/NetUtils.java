/*
 * Keeps NetState up to date. registered picks a mechanism by API level. From API 21 it uses a
 * NetworkCallback that sets isAvailable, on the default network from API 26 and otherwise on a
 * plain request. Below API 21 it registers a receiver for the connectivity broadcast. checkAPNType
 * sorts the active network into a code from 0 to 4, stores it in NetState.netType and returns it.
 */
package com.module.common.net;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.module.common.utils.CLog;

public class NetUtils {



    public static void registered (Context mContext){

        // Final so that the callback's onLost can query the active network.
        final ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= 21){

            ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull Network network) {
                    super.onAvailable(network);
                    CLog.print("net " + " onAvailable");
                    // Sets availability for any network that becomes available, without checking
                    // its capabilities.
                    NetState.isAvailable = true;
                }

                @Override
                public void onLost(@NonNull Network network) {
                    super.onLost(network);
                    CLog.print("net " + " onLost");

                    NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
                    NetState.isAvailable = activeInfo != null && activeInfo.isConnected();
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    CLog.print("net " + " onUnavailable");

                    // Called when a network request cannot be satisfied, so availability is
                    // cleared.
                    NetState.isAvailable = false;
                }

                @Override
                public void onLinkPropertiesChanged(@NonNull Network network, @NonNull LinkProperties linkProperties) {
                    super.onLinkPropertiesChanged(network, linkProperties);
                    // Only logs. NetState is not changed here.
                    CLog.print("net " + " onLinkPropertiesChanged " + " 网络发生改变");
                }
            };

            // 注册网络状态监听
            if (Build.VERSION.SDK_INT >= 26) {
                // Reports only the system default network, so onLost here means the default itself
                // went away.
                connectivityManager.registerDefaultNetworkCallback(networkCallback);
            } else {
                // A default request can match several networks. onLost fires for each one, so
                // availability is re-read from the active network when one is lost.
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                NetworkRequest request = builder.build();
                connectivityManager.registerNetworkCallback(request,networkCallback);
            }

        }else {

            IntentFilter filter = new IntentFilter();
            filter.addAction(ANDROID_NET_CHANGE_ACTION);
            NetBroadcastReceiver netReceiver = new NetBroadcastReceiver();
            // Below API 21, NetBroadcastReceiver handles ANDROID_NET_CHANGE_ACTION.
            mContext.registerReceiver(netReceiver, filter);

        }

    }







    /*网络状态变化监听
    * Network status change listen
    * * */
    public static final String ANDROID_NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";



    /*获取当前网络状态
    * Get current network status
    * */
    public static int checkAPNType(Context context) {

        // Mapping: 0 means no active network or a type other than Wi-Fi or mobile, 1 is Wi-Fi, 2
        // is other mobile, 3 is UMTS, HSDPA or EVDO_0, and 4 is LTE.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            // Returns early, so NetState.netType keeps its previous value when there is no active
            // network.
            return 0;
        }else {

            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                // Only below API 21, where no NetworkCallback keeps isAvailable current.
                NetState.isAvailable = activeNetInfo.isAvailable();
            }

            int netType = activeNetInfo.getType();
            int netMode = 0;

            if (netType == ConnectivityManager.TYPE_WIFI) {
                netMode = 1;
            } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                int nSubType = activeNetInfo.getSubtype();
                TelephonyManager mTelephony = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);

                if (nSubType == TelephonyManager.NETWORK_TYPE_LTE && !mTelephony.isNetworkRoaming()) {
                    netMode = 4;
                } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                        || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0 && !mTelephony.isNetworkRoaming()) {
                    netMode = 3;
                } else {
                    netMode = 2;
                }

            }

            NetState.netType  = netMode;
            return netMode;
        }

    }




}
