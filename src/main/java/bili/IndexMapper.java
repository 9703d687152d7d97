/*
 * Declares one operation that maps an int index to another int.
 */
package bili;

public interface IndexMapper {
	public int map(int index);
}
