/*
 * Wraps another serializer so that its values may be null. The constructor wraps the inner
 * descriptor in NullableSerialDescriptor, which forwards every query to the original. That wrapper
 * compares equal only to another wrapper whose original matches under f65.f. Both decoding methods
 * branch on decoder.f(): when it is true the work goes to the inner serializer, and when it is
 * false decoder.j() is called.
 */
package bili;

/**
 * 可空类型 {@code T} 的序列化器，包装一个实际序列化器。
 * 反序列化时若解码器报告有值则交给实际序列化器，否则读取 null。
 *
 */
public final class NullableSerializer<T> implements hf4 {

    public final km4 descriptor;
    public final hf4 serializer;

    /**
     * 构造一个 NullableSerializer，使用给定的实际序列化器作为底层序列化器。
     *
     * @param serializer 底层序列化器
     */
    public NullableSerializer(hf4 serializer) {
        f65.j(serializer, "actualSerializer");
        this.serializer = serializer;
        // 将原始描述符包装为可空描述符
        this.descriptor = new NullableSerialDescriptor(serializer.a());
    }

    /**
     * 获取可空版本的描述符。
     */
    @Override
    public km4 a() {
        return this.descriptor;
    }

    /**
     * 反序列化数据。根据解码器报告的是否有值来决定反序列化方式。
     *
     * @param decoder 解码器
     * @return 反序列化后的值，可能为 null
     */
    @Override
    public T b(kb4 decoder) {
        f65.j(decoder, "decoder");
        // The result is cast unchecked to T; the inner serializer runs only on the f() branch.
        return (T) (decoder.f() ? decoder.g(serializer) : decoder.j());
    }

    /**
     * 在已有值的基础上反序列化。已有值为 null 时按普通反序列化处理；
     * 否则解码器报告有值时更新已有值，无值时读取 null 并保留已有值。
     *
     * @param decoder 解码器
     * @param value   已有值
     * @return 反序列化后的值
     */
    @Override
    public T a(kb4 decoder, T value) {
        f65.j(decoder, "decoder");
        if (value == null) {
            f65.j(decoder, "decoder");
            if (decoder.f()) {
                value = (T) decoder.g(serializer);
            } else {
                value = (T) decoder.j();
            }
        } else if (decoder.f()) {
            // With an existing value and f() true, decoder.e receives the inner serializer and
            // that value, and its result replaces the value.
            value = (T) decoder.e(serializer, value);
        } else {
            // The result of j() is discarded here, so an existing non-null value is returned
            // unchanged.
            decoder.j();
        }
        return value;
    }

    /**
     * 可空描述符：包装原始描述符，所有查询都委托给原始描述符。
     */
    public static final class NullableSerialDescriptor implements km4 {

        public final km4 original;

        public NullableSerialDescriptor(km4 original) {
            f65.j(original, "original");
            this.original = original;
        }

        @Override
        public String a(int index) {
            return original.a(index);
        }

        @Override
        public km4 b(int index) {
            return original.b(index);
        }

        @Override
        public int a(String name) {
            f65.j(name, "name");
            return original.a(name);
        }

        @Override
        public BaseComponent a() {
            return original.a();
        }

        @Override
        public String b() {
            return original.b();
        }

        @Override
        public int c() {
            return original.c();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof NullableSerialDescriptor)) return false;

            NullableSerialDescriptor other = (NullableSerialDescriptor) obj;

            return f65.f(this.original, other.original);
        }

        @Override
        public int hashCode() {
            // The hash depends only on the original's hash code, scaled by 31.
            return original.hashCode() * 31;
        }
    }
}
