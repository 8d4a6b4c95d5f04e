/*
 * Holds one parsed order-list response: a status code, an info message and a list of order lines.
 * Each line keeps the fields read from JSON, plus a selection flag that a screen sets on the
 * parsed objects.
 */
package norlatec.kaifu.activity.bean;

import java.util.List;

/**
 * 订单列表
 */
public class OrderBean {
    private int status;
    private String info;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String goods_img;
        private String goods_title;
        /**
         * The price stays the string it was received as, so any arithmetic has to parse it first.
         */
        private String goods_money;
        private int num;
        private long add_time;
        // 是否选中（不在 JSON 中）
        private boolean checked;

        public int getId() {
            return id;
        }

        public String getGoods_img() {
            return goods_img;
        }

        public String getGoods_title() {
            return goods_title;
        }

        public String getGoods_money() {
            return goods_money;
        }

        public int getNum() {
            return num;
        }

        /**
         * Quantity and selection are the only writable fields, so a screen can change a line in
         * place without building a new object.
         */
        public void setNum(int num) {
            this.num = num;
        }

        public long getAdd_time() {
            return add_time;
        }

        public boolean getChecked() {
            return checked;
        }

        /**
         * After parsing, every line starts unselected, because a boolean field defaults to false
         * and no JSON key supplies it.
         */
        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
