package bili;

/**
 * Declares no members. Being final, it cannot be subclassed.
 */
public final class ConstantsHolder{
}
