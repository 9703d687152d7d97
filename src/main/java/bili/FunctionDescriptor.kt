/*
 * Describes a named, annotated function by its parameters, return descriptor, suspend flag and
 * context receiver.
 */
package bili

interface FunctionDescriptor : Annotated, Named {
    val valueParameters: List<ValueParameterDescriptor>
    val returnType: DeclarationDescriptor?
    val isSuspend: Boolean
    val contextReceiverParameter: ReceiverParameterDescriptor?
}
