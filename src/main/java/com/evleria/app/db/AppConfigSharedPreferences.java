/*
 * Keeps app-wide values in the private SharedPreferences file "_app", keyed by the Userconfig
 * names this class inherits. Typed get/set pairs reach single keys; setAdvInfo, getAdvInfo and
 * clearAdvInfo save, load and reset one cached advertisement banner as a group of seven ADV_*
 * keys. Each write commits synchronously before returning.
 */
package com.evleria.app.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.evleria.app.bean.BannerInfo;
import com.evleria.app.utils.StringUtils;

public class AppConfigSharedPreferences implements Userconfig {


    /**
     * Same file that setAppInfoInt, clearAdvInfo and setAdvInfo open by the literal "_app";
     * changing only this field would split those methods onto a different file from the getters.
     */
    private static String name = "_app";


    /**
     * Returns valuedefault only when the key is absent; a key stored under another type makes
     * SharedPreferences throw ClassCastException, so get and set must use the same type, e.g.
     * ADV_TARGET_ID as long.
     */
    public static boolean getAppInfoBoolean(Context context,String key,boolean valuedefault){
       return context.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, valuedefault);
    }
    public static  void  setAppInfoBoolean(Context context,String key,boolean value){
        SharedPreferences.Editor sp =context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        sp.putBoolean(key,value);
        sp.commit();
    }

    public static  void  setAppInfoLong(Context context,String key,long value){
        SharedPreferences.Editor sp =context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        sp.putLong(key,value);
        sp.commit();
    }
    public static  void  setAppInfoFloat(Context context,String key,float value){
        SharedPreferences.Editor sp =context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        sp.putFloat(key,value);
        sp.commit();
    }
    public static float getAppInfoFloat(Context context,String key,float valuedefault){
        return   context.getSharedPreferences(name, Context.MODE_PRIVATE).getFloat(key,valuedefault);
    }
    public static long getAppInfoLong(Context context,String key,long valuedefault){
        return   context.getSharedPreferences(name, Context.MODE_PRIVATE).getLong(key,valuedefault);
    }
    public static String  getAppInfoString(Context context,String key,String valuedefault){
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key,valuedefault);
    }
    public static int getAppInfoInt(Context context,String key,int valuedefault){
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key,valuedefault);
    }
    public static  void setAppInfoString(Context context,String key,String value){
        SharedPreferences.Editor sp =context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        sp.putString(key,value);
        sp.commit();
    }
    public static void setAppInfoInt(Context c,String key,int value){
        SharedPreferences.Editor sp =
                c.getSharedPreferences("_app", Context.MODE_PRIVATE).edit();
        sp.putInt(key,value);
        sp.commit();
    }
    /**
     * Overwrites the seven banner keys with "" or 0 in one commit instead of removing them; the
     * blank ADV_IMAGE is what makes getAdvInfo return null afterwards.
     */
    public static void clearAdvInfo(Context c){
        SharedPreferences.Editor sp =
                c.getSharedPreferences("_app", Context.MODE_PRIVATE).edit();
        sp.putString(Userconfig.ADV_NAME,"");
        sp.putString(Userconfig.ADV_URL,"");
        sp.putInt(Userconfig.ADV_TIME,0);
        sp.putString(Userconfig.ADV_SHARE_CODE,"");
        sp.putInt(Userconfig.ADV_TARGET, 0);
        sp.putLong(Userconfig.ADV_TARGET_ID, 0);
        sp.putString(Userconfig.ADV_IMAGE,"");
        sp.commit();
    }
    /**
     * Saves all seven banner fields in one commit; ADV_TIME and ADV_TARGET go in as int and
     * ADV_TARGET_ID as long, matching the getters getAdvInfo uses. bannerInfo must not be null.
     */
    public static void setAdvInfo(Context c,BannerInfo bannerInfo){
        SharedPreferences.Editor sp =
                c.getSharedPreferences("_app", Context.MODE_PRIVATE).edit();
        sp.putString(Userconfig.ADV_NAME,bannerInfo.getTitle());
        sp.putString(Userconfig.ADV_URL,bannerInfo.getUrl());
        sp.putInt(Userconfig.ADV_TIME,bannerInfo.getStayTime());
        sp.putString(Userconfig.ADV_SHARE_CODE,bannerInfo.getShareCode());
        sp.putInt(Userconfig.ADV_TARGET, bannerInfo.getTarget());
        sp.putLong(Userconfig.ADV_TARGET_ID, bannerInfo.getTargetId());
        sp.putString(Userconfig.ADV_IMAGE,bannerInfo.getImgUrl());
        sp.commit();
    }

    public static BannerInfo getAdvInfo(Context c){
        BannerInfo info =new BannerInfo();
        SharedPreferences sp = c.getSharedPreferences(name, Context.MODE_PRIVATE);
        info.setTitle(sp.getString(Userconfig.ADV_NAME, ""));
        info.setUrl(sp.getString(Userconfig.ADV_URL,""));
        info.setImgUrl(sp.getString(Userconfig.ADV_IMAGE,""));
        info.setShareCode(sp.getString(Userconfig.ADV_SHARE_CODE,""));
        // The stay time of 5 applies only when ADV_TIME was never written; clearAdvInfo stores 0,
        // but the cleared image makes this method return null before that value reaches a caller.
        info.setStayTime(sp.getInt(Userconfig.ADV_TIME,5));
        info.setTarget(sp.getInt(Userconfig.ADV_TARGET,0));
        info.setTargetId(sp.getLong(Userconfig.ADV_TARGET_ID, 0));
        // The image URL decides whether a banner exists: with a blank ADV_IMAGE the whole result
        // is null even if title or URL are set, so callers must null-check.
        if (StringUtils.isBlank(info.getImgUrl())){
            return null;
        }else {
            return info;
        }
    }

}
