/*
 * Wraps a Boolean constant and reports the module's built-in boolean type as its type.
 */
package bili

class BooleanValue(value: Boolean) : ConstantValue<Boolean>(value) {
    override fun getBooleanType(module: ModuleDescriptor): SimpleType {
        return module.builtIns.booleanType
    }

}
