/*
 * Mutable data holder for an avid, a cid, a session id and a form string; toString renders them on
 * one line.
 */
package bili;

public class DanmakuItem {
    public long avid;
    public long cid;
    public String sessionId;
    public String form;

    @Override
    public String toString() {
        return "DanmakuItem{" +
                "avid=" + avid +
                ", cid=" + cid +
                ", sessionId='" + sessionId + '\'' +
                ", localFile=" + null +
                ", form='" + form + '\'' +
                '}';
    }
}
