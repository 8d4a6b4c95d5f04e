/*
 * Holds the cash-out history response as nested types: status and info at the top plus a DataBean,
 * whose history list has one HistoryBean per entry. No constructors or setters are declared, so
 * nothing in these classes assigns the fields; each getter returns its field as stored, null or 0
 * when unset.
 */
package norlatec.kaifu.activity.bean;

import java.util.List;

/**
 * 兑现历史
 */
public class CashHistoryBean {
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
        private List<HistoryBean> history;

        public List<HistoryBean> getHistory() {
            return history;
        }

        /**
         * One history entry; addtime is kept as a long while num and jf_num are ints.
         */
        public static class HistoryBean {
            private String title;
            private int num;
            private int jf_num;
            private long addtime;
            private String imgurl;

            public String getTitle() {
                return title;
            }

            public int getNum() {
                return num;
            }

            public int getJf_num() {
                return jf_num;
            }

            public long getAddtime() {
                return addtime;
            }

            public String getImgurl() {
                return imgurl;
            }
        }
    }
}
