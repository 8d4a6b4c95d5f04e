/*
 * Holds one parsed product-overview response as a list of sections. Each section has a title, an
 * adv_url string and a list of id/name/image items.
 */
package norlatec.kaifu.activity.bean;

import java.util.List;

/**
 * 产品总览
 */
public class ProductPreviewBean {
    /**
     * Unlike the other response types here, this one has no status or info field, so the response
     * outcome cannot be checked on this object.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String adv_url;
        private List<ListBean> list;

        public String getTitle() {
            return title;
        }

        public String getAdv_url() {
            return adv_url;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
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
