/*
 * Holds one parsed points-rule response: a status code, an info message and a list of entries that
 * each pair a name with a number. No setters exist, so the values come only from whatever
 * deserializes the JSON.
 */
package norlatec.kaifu.activity.bean;

import java.util.List;

/**
 * 积分规则
 */
public class IntegralRuleBean {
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
        private String name;
        private int num;

        public String getName() {
            return name;
        }

        public int getNum() {
            return num;
        }
    }
}
