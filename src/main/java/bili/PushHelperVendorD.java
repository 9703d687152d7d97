package bili;

/**
 * Push channel of device type 2003; its service hands over the payload as PushHelperDefault reads it.
 */
public class PushHelperVendorD extends PushHelperDefault {
}
