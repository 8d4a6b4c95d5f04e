// Stand-in for the city picker's CityConfig (com.lljjcoder.citywheel): the picker's defaults and the
// colours and sizes of its title and buttons.
package com.lljjcoder.citywheel;

public class CityConfig {

    public String defaultProvinceName = "广东省";
    public String defaultCityName = "广州市";
    public String defaultDistrict = "天河区";
    public String confirmTextColorStr = "#0000FF";
    public int confirmTextSize = 16;
    public String cancelTextColorStr = "#000000";
    public int cancelTextSize = 16;
    public String titleTextColorStr = "#585858";
    public int titleTextSize = 18;

    public void setDefaultProvinceName(String defaultProvinceName) {
        this.defaultProvinceName = defaultProvinceName;
    }

    public void setDefaultCityName(String defaultCityName) {
        this.defaultCityName = defaultCityName;
    }

    public void setDefaultDistrict(String defaultDistrict) {
        this.defaultDistrict = defaultDistrict;
    }

    public void setConfirmTextColorStr(String confirmTextColorStr) {
        this.confirmTextColorStr = confirmTextColorStr;
    }

    public void setConfirmTextSize(int confirmTextSize) {
        this.confirmTextSize = confirmTextSize;
    }

    public void setCancelTextColorStr(String cancelTextColorStr) {
        this.cancelTextColorStr = cancelTextColorStr;
    }

    public void setCancelTextSize(int cancelTextSize) {
        this.cancelTextSize = cancelTextSize;
    }

    public void setTitleTextColorStr(String titleTextColorStr) {
        this.titleTextColorStr = titleTextColorStr;
    }

    public void setTitleTextSize(int titleTextSize) {
        this.titleTextSize = titleTextSize;
    }

    public static class Builder {

        /**
         * This stub's Builder takes no settings, so build() always gives the defaults above; the
         * library's Builder instead sets them through its own methods.
         */
        public CityConfig build() {
            return new CityConfig();
        }
    }
}
