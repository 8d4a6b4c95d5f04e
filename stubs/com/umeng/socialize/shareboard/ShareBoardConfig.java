// Stand-in for UMeng share's ShareBoardConfig (com.umeng.socialize.shareboard): the share board's look.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {

    public boolean indicatorVisibility = true;
    public boolean cancelButtonVisibility = true;
    public int shareboardBackgroundColor = 0xffeeeeee;

    public ShareBoardConfig setIndicatorVisibility(boolean visibility) {
        indicatorVisibility = visibility;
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
