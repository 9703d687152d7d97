/*
 * Builds one shared serializer set when the class is first loaded. Six xi entries, for
 * JsonElementBase, DescribedNode, LiteralElement, f55, ObjectElement and ArrayElement, are
 * gathered into a map and wrapped in a ModuleBuildAction. That action is applied to a fresh
 * ModuleBuilder, and the builder's result is kept in the static field that getSerializers returns.
 */
package bili;

import java.util.Map;

/**
 * 序列化实现注册
 */
public final class SerializerRegistry {

    public static final RequestFactory3 serializers;

    static {
        xi[] entries = new xi[6];
        entries[0] = new xi<>(TypesKt.classOf(JsonElementBase.class), ov4.b);
        entries[1] = new xi<>(TypesKt.classOf(DescribedNode.class), j94.a);
        entries[2] = new xi<>(TypesKt.classOf(LiteralElement.class), y35.a);
        entries[3] = new xi<>(TypesKt.classOf(f55.class), NullSerializer.INSTANCE);
        entries[4] = new xi<>(TypesKt.classOf(ObjectElement.class), d95.b);
        entries[5] = new xi<>(TypesKt.classOf(ArrayElement.class), br4.b);
        Map map = hm4.g(entries);
        f65.j(map, "map");
        ModuleBuildAction buildAction = new ModuleBuildAction(map);
        f65.j(buildAction, "buildAction");
        ModuleBuilder builder = new ModuleBuilder(new ModuleContent());
        buildAction.apply(builder);
        serializers = builder.result;
    }

    public static final RequestFactory3 getSerializers() {
        return serializers;
    }
}
