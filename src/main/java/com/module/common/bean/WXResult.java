package com.module.common.bean;

import com.module.common.utils.CLog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXResult {

    public static final int STATUS_OK = 0;
    public static final int STATUS_CANCEL = 1;
    public static final int STATUS_FAILED = 2;

    public static final int TYPE_LOGIN = 1;


    public int type;
    public int status;
    public String code;

    /**
     * Converts a WeChat auth response. ERR_OK and ERR_USER_CANCEL map to STATUS_OK and
     * STATUS_CANCEL, any other code to STATUS_FAILED, and the auth code is copied from
     * SendAuth.Resp.
     */
    public static WXResult login(BaseResp baseResp) {
        WXResult result = new WXResult();
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            result.status = STATUS_OK;
        } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            result.status = STATUS_CANCEL;
        } else {
            result.status = STATUS_FAILED;
        }
        CLog.print("login wx ",baseResp.errCode);
        SendAuth.Resp response = (SendAuth.Resp) baseResp;
        result.code = response.code;
        return result;
    }

}
