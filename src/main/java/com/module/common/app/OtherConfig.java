package com.module.common.app;

import java.net.URI;

/**
 * Default server addresses and third-party keys. The server is the one of the app's config address
 * (system property evleria.cnf.url); HttpApi ends with "/".
 */
public class OtherConfig {
    public static String HttpApi;
    public static String HtmlUrl;
    public static String AppId = "";
    public static String AppSecret = "";
    public static String AppProtocol = "h5/app/protocol/protocol.html";
    public static String CrashReportId = "";

    static {
        init();
    }

    public static void init() {
        String cnfUrl = System.getProperty("evleria.cnf.url", "http://127.0.0.1:8080/api/appcnf/list");
        HttpApi = URI.create(cnfUrl).resolve("/").toString();
        HtmlUrl = HttpApi;
    }
}
