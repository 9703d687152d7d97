package bili;

/**
 * Push channel of device type 2000; its service hands over the payload as PushHelperDefault reads it.
 */
public class XiaomiPushReceiver extends PushHelperDefault {
}
