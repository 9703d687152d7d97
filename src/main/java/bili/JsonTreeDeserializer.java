package bili;

import java.lang.reflect.Type;

/**
 自定义反序列化
 */
public interface JsonTreeDeserializer<T> {

    /**
     * Builds a T from a parsed JSON tree node for the requested target type.
     */
    T deserialize(JsonTreeNode json, Type typeOfT, Marker11 context) ;
}
