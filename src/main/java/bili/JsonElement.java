package bili;

import java.io.IOException;
import java.io.StringWriter;

/**
 * JSON 元素抽象基类。
 * <p>
 * 表示 JSON 文档中的一个通用元素，子类之一为 {@link m85}（JSON 对象）。
 *
 */
public abstract class JsonElement {

    /**
     * 将此元素转换为 {@link m85}。
     * <p>
     * 如果此元素不是 JSON 对象类型，则抛出 {@link IllegalStateException}。
     *
     * @return 转换后的 JSON 对象
     * @throws IllegalStateException 当此元素不是 JSON 对象时
     */
    public m85 getAsJsonObject() {
        // The exception message includes toString(), so building it serializes the element.
        if (!(this instanceof m85)) {
            throw new IllegalStateException("Not a JSON Object: " + this);
        }
        return (m85) this;
    }

    /**
     * 返回此 JSON 元素的字符串表示。
     * <p>
     * 使用宽松模式的写入器将元素序列化为 JSON 字符串。
     *
     * @return 此 JSON 元素的 JSON 字符串形式
     * @throws AssertionError 如果序列化过程中发生 I/O 异常
     */
    @Override
    public String toString() {
        try {
            StringWriter stringWriter = new StringWriter();
            v84 jsonWriter = new v84(stringWriter);
            jsonWriter.f = true;
            k35.X.b(jsonWriter, this);
            return stringWriter.toString();
        } catch (IOException e) {
            // StringWriter does not throw IOException on write, so this path is treated as
            // impossible.
            throw new AssertionError(e);
        }
    }

    /**
     * 获取此元素对应的 int 值。
     *
     * @return int 值
     * @throws UnsupportedOperationException 如果此元素不支持转换为 int
     */
    public int getAsInt() {
        // Default for element types with no int form; subclasses that have one override this.
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    /**
     * 获取此元素对应的 String 值。
     *
     * @return 字符串 值
     * @throws UnsupportedOperationException 如果此元素不支持转换为 String
     */
    public String getAsString() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

}
