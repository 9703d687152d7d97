/*
 * Interface that extends BaseSource without adding members.
 */
package bili;

public interface ExtendedSource extends BaseSource {
}
