/*
 * Holds the custom permission name as a compile-time constant.
 */
package norlatec.kaifu;

public final class Manifest {

    /**
     * 极光推送权限
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE = "norlatec.kaifu.permission.JPUSH_MESSAGE";
    }
}
