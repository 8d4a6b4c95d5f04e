// Stand-in for UMeng share's ShareBoardConfig (com.umeng.socialize.shareboard): the share board's look (a board here has no indicator).
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {

    public boolean cancelButtonVisibility = true;
    public int shareboardBackgroundColor = 0xffeeeeee;

    public ShareBoardConfig setIndicatorVisibility(boolean visibility) {
        return this;
    }

    public ShareBoardConfig setCancelButtonVisibility(boolean visibility) {
        cancelButtonVisibility = visibility;
        return this;
    }

    public ShareBoardConfig setShareboardBackgroundColor(int color) {
        shareboardBackgroundColor = color;
        return this;
    }
}
