package bili;

import com.bumptech.glide.load.DecodeFormat;

/**
 * Options for controlling how GIFs are decoded.
 */
public final class GifDecodeOptions {
    /**
     * An option for choosing a decode format.
     *
     * <p> The default value is {@link DecodeFormat#DEFAULT}.
     */
    public static final LoadOption<DecodeFormat> DECODE_FORMAT =
            LoadOption.create("com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat", DecodeFormat.DEFAULT);

    /**
     * An option for setting whether to disable animation in a GIF.
     */
    public static final LoadOption<Boolean> DISABLE_ANIMATION =
            LoadOption.create("com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation", false);
}
