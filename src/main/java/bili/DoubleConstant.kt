/*
 * Wraps a Double constant whose type is the module's built-in double type.
 */
package bili

class DoubleConstant(value: Double) : ConstantValue<Double>(value) {
    override fun getType(module: ModuleDescriptor): KotlinType = module.builtIns.doubleType

    override fun toString(): String =
        "$value.toDouble()"
}
