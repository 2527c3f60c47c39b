/*
 * Distinct integer codes from 1301 to 1312, with 1303 unused, named for activity requests and
 * results. No value repeats, so one switch can tell them apart. The numeric order does not follow
 * declaration order: 1305 is declared before 1304.
 */
package com.module.common.app;

public class ActivityResultCode {
    public final static int ACTIVITY_CHANGE_PASSWORD = 1301;
    public final static int ACTIVITY_COUNT_FORBID = 1302;
    public final static int ACTIVITY_PERMISSION_AUDION = 1305;
    public final static int ACTIVITY_PERMISSION_MAIN = 1304;
    public final static int ACTIVITY_REAL_NAME = 1306;
    public final static int ACTIVITY_WITHDRAW_BIND_PHONE = 1307;
    public final static int ACTIVITY_COUNTRY_SELECTED = 1308;
    public final static int ACTIVITY_REQUEST_CROP_IMAGE = 1309;
    public final static int ACTIVITY_RESULT_FLAG_CROP_RT = 1310;
    public final static int ACTIVITY_RESULT_FLAG_CROP_ERROR = 1311;
    public final static int ACTIVITY_RESULT_EDIT_TEXT = 1312;
}
