/*
 * Holds one parsed product-detail response: a status code, an info message and one data object.
 * The data object holds the title, a main image, a list of extra image strings, one object of
 * product attributes and a list of config items. Everything is reached through getters only, so
 * callers walk getData(), then getList() or getConfig(), to reach a value.
 */
package norlatec.kaifu.activity.bean;

import java.util.List;

/**
 * 产品详情
 */
public class ProductDetailsBean {
    private int status;
    private String info;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String product_img;
        /**
         * A plain list of strings, one per entry in the JSON array; it is null if the key is
         * absent.
         */
        private List<String> js_image;
        /**
         * Despite its name, this is a single object, not a list, so a JSON array under this key
         * will not map onto it.
         */
        private ListBean list;
        private List<ConfigBean> config;

        public String getTitle() {
            return title;
        }

        public String getProduct_img() {
            return product_img;
        }

        public List<String> getJs_image() {
            return js_image;
        }

        public ListBean getList() {
            return list;
        }

        public List<ConfigBean> getConfig() {
            return config;
        }

        /**
         * Every attribute is a String, counts included, so callers must convert before comparing
         * or adding. An attribute missing from the JSON stays null rather than empty.
         */
        public static class ListBean {
            private String model;
            private String fengz;
            private String brand;
            private String packing;
            private String stork;
            private String browse;
            private String sold;
            private String g_num;
            private String ding;
            private String detail;

            public String getModel() {
                return model;
            }

            public String getFengz() {
                return fengz;
            }

            public String getBrand() {
                return brand;
            }

            public String getPacking() {
                return packing;
            }

            public String getStork() {
                return stork;
            }

            public String getBrowse() {
                return browse;
            }

            public String getSold() {
                return sold;
            }

            public String getG_num() {
                return g_num;
            }

            public String getDing() {
                return ding;
            }

            public String getDetail() {
                return detail;
            }
        }

        /**
         * A config item has the same shape as ProductPreviewBean.DataBean.ListBean (id, name,
         * image), but the two are separate types and cannot be passed for each other.
         */
        public static class ConfigBean {
            private int id;
            private String name;
            private String image;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
