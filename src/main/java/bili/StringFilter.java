package bili;

/**
 * 字符串过滤
 */
public interface StringFilter {

    /**
     * 是否允许
     */
    boolean isAllowed(String value);
}
