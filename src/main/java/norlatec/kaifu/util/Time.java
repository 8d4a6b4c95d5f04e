package norlatec.kaifu.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Time {
    /**
     * 按格式显示时间
     * @param pattern 格式，如 yyyy-MM-dd HH:mm
     * @param time 秒级时间戳
     */
    public static String getTime(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time * 1000));
    }

    /**
     * 媒体时长 mm:ss
     * @param time 毫秒
     */
    public static String getMediaDuration(long time) {
        long second = time / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", second / 60, second % 60);
    }
}
