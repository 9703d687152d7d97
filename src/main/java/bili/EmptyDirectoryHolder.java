/*
 * An empty final class that declares no fields or methods.
 */
package bili;

public final class EmptyDirectoryHolder {

}
