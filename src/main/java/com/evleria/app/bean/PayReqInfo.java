/*
 * Carries what is needed to start a payment: the page address, the referer to send and whether to
 * open it outside the app. The fields are filled through the setters, and nothing is checked.
 */
package com.evleria.app.bean;

import java.io.Serializable;

public class PayReqInfo implements Serializable
{
    private String payUrl;
    private String payReferer;
    /**
     * false until setOpenInBrowser(true) is called.
     */
    private boolean openInBrowser;

    public String getPayUrl()
    {
        return payUrl;
    }

    public void setPayUrl(String payUrl)
    {
        this.payUrl = payUrl;
    }

    public String getPayReferer()
    {
        return payReferer;
    }

    public void setPayReferer(String payReferer)
    {
        this.payReferer = payReferer;
    }

    public boolean isOpenInBrowser()
    {
        return openInBrowser;
    }

    public void setOpenInBrowser(boolean openInBrowser)
    {
        this.openInBrowser = openInBrowser;
    }
}
