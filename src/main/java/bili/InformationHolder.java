/*
 * Mutable holder pairing an id with an information bean and a nickname; the constructor sets only
 * id.
 */
package bili;

import com.tencent.gamehelper.model.InformationBean;

public class InformationHolder {
    public String id;
    public InformationBean info;
    public String nickname;

    public InformationHolder(String id) {
        this.id = id;
    }
}
