/*
 * Holds one public static string that any code in the process can read or overwrite.
 */
package bili;

public class ConstantHolder {
    public static String value;
}
