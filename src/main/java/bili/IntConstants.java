package bili;

/**
 * The minimum of 5 stays below the maximum of 10.
 */
public class IntConstants {
    /**
     * 获取最小数量
     * @return int
     */
    public static int getMinCount() {
       return 5;
    }

    /**
     * 获取最大数量
     * @return int
     */
    public static int getMaxCount() {
       return 10;
    }
}
