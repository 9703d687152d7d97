/*
 * Subclass of CheckableNodeResult that adds no members.
 */
package bili;

public class LegacyAdapter extends CheckableNodeResult {

}
