/*
 * Holds the points mall response as nested types: status and info at the top, then a DataBean
 * carrying avail_num and a list of ListBean items, each with id, title, imgurl, jf_num and
 * content. No constructors or setters are declared, so nothing in these classes assigns the
 * fields; getters return them as stored, null for unset objects and 0 for unset numbers.
 */
package norlatec.kaifu.activity.bean;

import java.util.List;

/**
 * 积分商城
 */
public class IntegralMallBean {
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
        private int avail_num;
        private List<ListBean> list;

        public int getAvail_num() {
            return avail_num;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int id;
            private String title;
            private String imgurl;
            private int jf_num;
            private String content;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getImgurl() {
                return imgurl;
            }

            public int getJf_num() {
                return jf_num;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
