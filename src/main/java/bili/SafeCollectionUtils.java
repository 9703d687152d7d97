/*
 * Provides collection helpers that accept null or empty input and return null instead of throwing.
 */
package bili;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 集合工具类
 * 提供集合的空值判断和安全访问方法等功能
 */
public class SafeCollectionUtils {
    
    /**
     * 判断集合是否为空
     * 
     * @param collection 要判断的集合
     * @return 如果集合为null或size为0返回true，否则返回false
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.size() == 0;
    }
    
    /**
     * 安全地获取集合中指定位置的元素
     * 
     * @param list 要获取元素的集合
     * @param position 元素位置
     * @return 指定位置的元素，如果集合为空或位置无效则返回null
     */
    public static <T> T getItem(Collection<T> list, int position) {
        if (isEmpty(list)) {
            return null;
        }
        
        // For example, with size 3, positions 0 through 2 are returned and position 3 or -1 gives
        // null.
        if (position < 0 || position >= list.size()) {
            return null;
        }
        
        // 如果是List类型，直接使用get方法
        if (list instanceof List) {
            return ((List<T>) list).get(position);
        }
        
        // 否则转换为List再获取
        List<T> tempList = new ArrayList<>(list);
        return tempList.get(position);
    }
}
