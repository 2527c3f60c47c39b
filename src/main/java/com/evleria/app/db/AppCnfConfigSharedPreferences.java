/*
 * Persists app configuration in the private SharedPreferences file "_cnf", keyed by the
 * AppCnfConfig names. Typed get/set pairs reach single keys, while setAppCnf, getAppCnf and
 * clearAppCnf move the whole AppCnf bean through one editor or one read of the same file. Each
 * write ends in commit(), which writes to disk before returning, so a read right after a set sees
 * the new value.
 */
package com.evleria.app.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.evleria.app.bean.AppCnf;

public class AppCnfConfigSharedPreferences implements AppCnfConfig {


    /**
     * Preferences file name shared by every method here; renaming it leaves values already saved
     * under "_cnf" unread.
     */
    private static String name = "_cnf";


    /**
     * 获取appcnf中的boolean类型值
     */
    public static boolean getAppCnfBoolean(Context context,String key,boolean valuedefault){
       // valuedefault is returned only when the key is absent; if the key holds another type
       // SharedPreferences throws ClassCastException, e.g. for APP_CNT, which is stored as an int.
       return context.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, valuedefault);
    }

    public static  void setAppCnfBoolean(Context context,String key,boolean value){
        SharedPreferences.Editor sp =context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        sp.putBoolean(key,value);
        sp.commit();
    }
    public static  void  setAppCnfLong(Context context,String key,long value){
        SharedPreferences.Editor sp =context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        sp.putLong(key, value);
        sp.commit();
    }
    public static  void  setAppCnfFloat(Context context,String key,float value){
        SharedPreferences.Editor sp =context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        sp.putFloat(key, value);
        sp.commit();
    }
    public static float getAppCnfFloat(Context context,String key,float valuedefault){
        return   context.getSharedPreferences(name, Context.MODE_PRIVATE).getFloat(key, valuedefault);
    }
    public static long getAppCnfLong(Context context,String key,long valuedefault){
        return   context.getSharedPreferences(name, Context.MODE_PRIVATE).getLong(key, valuedefault);
    }
    public static String  getAppCnfString(Context context,String key,String valuedefault){
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, valuedefault);
    }
    public static int getAppCnfInt(Context context,String key,int valuedefault){
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, valuedefault);
    }
    public static  void setAppCnfString(Context context,String key,String value){
        SharedPreferences.Editor sp =context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        sp.putString(key,value);
        sp.commit();
    }
    public static void setAppCnfInt(Context c,String key,int value){
        SharedPreferences.Editor sp =
                c.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        sp.putInt(key,value);
        sp.commit();
    }

    /**
     * Resets rather than removes: each of the thirteen AppCnfConfig keys is overwritten with "" or
     * 0, the same defaults getAppCnf uses, so after a clear getAppCnf returns a bean
     * indistinguishable from one read before anything was saved.
     */
    public static void clearAppCnf(Context c){
        SharedPreferences.Editor sp =
                c.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        sp.putString(AppCnfConfig.APP_ID, "");
        sp.putString(AppCnfConfig.APP_SECRET, "");
        sp.putString(AppCnfConfig.HTML_URL, "");
        sp.putString(AppCnfConfig.PAY_REFERER,"");
        sp.putString(AppCnfConfig.SHARE_URL,"");
        sp.putString(AppCnfConfig.HTTP_API, "");
        sp.putString(AppCnfConfig.IM_URL, "");

        // Int keys must be reset with putInt; writing "" here would make later getInt calls on
        // them throw.
        sp.putInt(AppCnfConfig.APP_CNT, 0);
        sp.putString(AppCnfConfig.QQ_GROUP, "");
        sp.putString(AppCnfConfig.QQ_GROUP_ANDROID, "");
        sp.putString(AppCnfConfig.QQ_QRCODE, "");


        sp.putInt(AppCnfConfig.SHOW_SHOP, 0);
        sp.putInt(AppCnfConfig.THIRD_PAY, 0);
        sp.commit();
    }

    /**
     * Writes all thirteen fields through one editor and one commit, so readers never see a mix of
     * old and new fields; appcnf must not be null. A null string field goes to putString, which
     * then removes that key, so it later reads back as "".
     */
    public static void setAppCnf(Context c,AppCnf appcnf){

         SharedPreferences.Editor  sp=c.getSharedPreferences(name, Context.MODE_PRIVATE).edit();

        sp.putString(AppCnfConfig.APP_ID, appcnf.getAppId());
        sp.putString(AppCnfConfig.APP_SECRET,appcnf.getAppSecret());
        sp.putString(AppCnfConfig.HTML_URL, appcnf.getHtmlUrl());
        sp.putString(AppCnfConfig.PAY_REFERER,appcnf.getPayReferer());
        sp.putString(AppCnfConfig.SHARE_URL,appcnf.getShareUrl());
        sp.putString(AppCnfConfig.HTTP_API,appcnf.getHttpApi());
        sp.putString(AppCnfConfig.IM_URL, appcnf.getImUrl());
        sp.putInt(AppCnfConfig.APP_CNT, appcnf.getCnt());
        sp.putString(AppCnfConfig.QQ_GROUP_ANDROID,
                appcnf.getQqGroupAndroid());
        sp.putString(AppCnfConfig.QQ_QRCODE,appcnf.getQqQrcode());
        sp.putString(AppCnfConfig.QQ_GROUP,appcnf.getQqGroup());
        sp.putInt(AppCnfConfig.SHOW_SHOP,appcnf.getShowShop());
        sp.putInt(AppCnfConfig.THIRD_PAY,appcnf.getThirdPay());
        sp.commit();
    }
    public static AppCnf getAppCnf(Context c){
        // Builds a fresh bean on each call; a missing string key yields "" and a missing int key
        // yields 0, so the result is never null and callers test field values instead.
        AppCnf appCnf1=new AppCnf();
        SharedPreferences sp = c.getSharedPreferences(name, Context.MODE_PRIVATE);
        appCnf1.setAppId(sp.getString(AppCnfConfig.APP_ID, ""));
        appCnf1.setAppSecret(sp.getString(AppCnfConfig.APP_SECRET, ""));
        appCnf1.setHttpApi(sp.getString(AppCnfConfig.HTTP_API, ""));
        appCnf1.setShareUrl(sp.getString(AppCnfConfig.SHARE_URL,""));
        appCnf1.setPayReferer(sp.getString(AppCnfConfig.PAY_REFERER,""));
        appCnf1.setHtmlUrl(sp.getString(AppCnfConfig.HTML_URL, ""));
        appCnf1.setCnt(sp.getInt(AppCnfConfig.APP_CNT, 0));
        appCnf1.setQqQrcode(sp.getString(AppCnfConfig.QQ_QRCODE, ""));
        appCnf1.setQqGroupAndroid(sp.getString(AppCnfConfig.QQ_GROUP_ANDROID, ""));
        appCnf1.setQqGroup(sp.getString(AppCnfConfig.QQ_GROUP, ""));
        appCnf1.setShowShop(sp.getInt(AppCnfConfig.SHOW_SHOP,0));
        appCnf1.setThirdPay(sp.getInt(AppCnfConfig.THIRD_PAY,0));
        appCnf1.setImUrl(sp.getString(AppCnfConfig.IM_URL,""));
        return appCnf1;
    }

}
