package bili;

import com.tencent.gamehelper.view.photoview.ImgUri;

import java.util.List;

/**
 * A folder of the image picker: its name and path, the image that stands for it and the images in
 * it.
 */
public class ImageFolder {
    public String name;
    public String path;
    public ImgUri cover;
    public List<ImgUri> images;
}
