// Stand-in for the cloud short-video upload SDK, which cannot be had here: what to upload (the
// video and its cover) and the upload signature the app got from its server.
package bili;

public class PublishParams {
    public String sign;
    public String videoPath;
    public String coverPath;
}
