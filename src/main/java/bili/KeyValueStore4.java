package bili;

import java.util.Map;

/**
 * String key-value store that also reports a timestamp; getAll returns a raw Map.
 */
public interface KeyValueStore4 {

    /**
     * 存储键值对数据
     *
     * @param key   存储键名
     * @param value 存储值
     */
    void put(String key, String value);

    /**
     * 获取时间戳
     *
     * @return 时间戳
     */
    long getTimestamp();

    /**
     * 获取全部键值对内容
     *
     * @return 所有键值对
     */
    Map getAll();

}
