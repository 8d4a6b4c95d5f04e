// Stand-in for UMeng share's SHARE_MEDIA (com.umeng.socialize.bean): the platforms the app shares to,
// each with its name on the share board, its app's name and the package of its app.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信", "微信", "com.tencent.mm"),
    WEIXIN_CIRCLE("微信朋友圈", "微信", "com.tencent.mm"),
    QQ("QQ", "QQ", "com.tencent.mobileqq");

    private final String showWord;
    private final String appName;
    private final String packageName;

    SHARE_MEDIA(String showWord, String appName, String packageName) {
        this.showWord = showWord;
        this.appName = appName;
        this.packageName = packageName;
    }

    public String getShowWord() {
        return showWord;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }
}
