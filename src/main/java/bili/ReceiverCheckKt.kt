package bili

/** True if this is a receiver descriptor that has an extension receiver and is not delegated. */
val DeclarationDescriptor?.isNonNullCallable: Boolean
    get() = this is ReceiverDescriptor
            && this@isNonNullCallable.extensionReceiver != null
            && !isDelegated
