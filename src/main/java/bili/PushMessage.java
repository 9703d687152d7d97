package bili;

import android.os.Bundle;

/**
 * What the share panel hands to a share target: an image list (UrlList) or a link card
 * (ImageInfo), with the extras that travel with it (the role and info ids under "__roleId" and
 * "__infoId", and each target's own flags).
 */
public class PushMessage {
    public Bundle extras;
}
