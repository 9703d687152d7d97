// Stand-in for the cloud short-video upload SDK, which cannot be had here: how an upload ended
// (code 0 is success) and where the video and its cover are now.
package bili;

public class PublishResult {
    public int code;
    public String message;
    public String vid;
    public String url;
    public String thumb;

    @Override
    public String toString() {
        return "PublishResult{code=" + code + ", message=" + message + ", vid=" + vid + ", url=" + url + "}";
    }
}
