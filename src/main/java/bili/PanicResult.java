package bili;

/**
 * Pick result that always fails because an unexpected exception occurred.
 */
public final class PanicResult extends dp4.g {
    public final Throwable cause;
    public final dp4.c_2 result;

    public PanicResult(ServiceCore serviceCore, Throwable panicCause) {
        this.cause = panicCause;
        this.result = dp4.c_2.a(ErrorInfo.INTERNAL_ERROR.withMessage("Panic! This is a bug!").withCause(panicCause));
    }

    /**
     * Ignores args and returns the failure built once in the constructor.
     */
    @Override
    public dp4.c_2 a(dp4.d args) {
        return result;
    }
}
