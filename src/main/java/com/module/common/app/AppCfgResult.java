/*
 * Response of the config request: the inherited RequestBean status plus the AppCnf payload in
 * data.
 */
package com.module.common.app;

import com.module.common.base.RequestBean;

public class AppCfgResult extends RequestBean {
    public AppCnf data;
}
