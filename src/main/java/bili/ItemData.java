/*
 * Plain data holder for a timestamp and three strings, with no behaviour.
 */
package bili;

public class ItemData {
	public long timestamp;
	public String primary;
	public String secondary;
	public String tertiary;
}
