/*
 * Static integer mappers for player decoder types and status codes. The two decoder mappers turn
 * 101 and 102 into TPDecoderType constants and pass other values through. The normalize and filter
 * methods return each listed code unchanged and differ only in what an unlisted code yields: -1
 * for normalizeStatusCode and both filters, the input itself for the rest.
 */
package bili;

import com.tencent.thumbplayer.core.common.TPDecoderType;

public class DecoderTypeMapper {
    /**
     * For example, 101 gives TP_VIDEO_DECODER_FFMPEG, 102 gives TP_VIDEO_DECODER_MEDIACODEC, and 5
     * comes back as 5.
     */
    public static int mapVideoDecoderType(int decoderType) {
        if (101 == decoderType) {
            return TPDecoderType.TP_VIDEO_DECODER_FFMPEG;
        }
        if (102 == decoderType) {
            return TPDecoderType.TP_VIDEO_DECODER_MEDIACODEC;
        }
        return decoderType;
    }

    /**
     * Same mapping as mapVideoDecoderType, with 101 and 102 the only remapped inputs.
     */
    public static int mapAudioDecoderType(int decoderType) {
        if (101 == decoderType) {
            return TPDecoderType.TP_VIDEO_DECODER_FFMPEG;
        }
        if (102 == decoderType) {
            return TPDecoderType.TP_VIDEO_DECODER_MEDIACODEC;
        }
        return decoderType;
    }

    /**
     * Codes -1 through 11 come back unchanged, while anything else, such as 12 or -5, becomes -1.
     */
    public static int normalizeStatusCode(int code) {
        if (-1 == code) {
            return -1;
        }
        if (code == 0) {
            return 0;
        }
        if (1 == code) {
            return 1;
        }
        if (2 == code) {
            return 2;
        }
        if (3 == code) {
            return 3;
        }
        if (4 == code) {
            return 4;
        }
        if (5 == code) {
            return 5;
        }
        if (6 == code) {
            return 6;
        }
        if (7 == code) {
            return 7;
        }
        if (8 == code) {
            return 8;
        }
        if (9 == code) {
            return 9;
        }
        if (10 == code) {
            return 10;
        }
        return 11 == code ? 11 : -1;
    }

    /**
     * Every input comes back as given: 26 and 172 through their own branches, any other code
     * through the fallback.
     */
    public static int normalizeSpecialCode(int code) {
        if (26 == code) {
            return 26;
        }
        return 172 == code ? 172 : code;
    }

    /**
     * Codes 0 to 3 and all other codes alike are returned as given; normalizeLevelB and
     * normalizeLevelC share this body.
     */
    public static int normalizeLevelA(int code) {
        if (code == 0) {
            return 0;
        }
        if (1 == code) {
            return 1;
        }
        if (2 == code) {
            return 2;
        }
        return 3 == code ? 3 : code;
    }

    public static int normalizeLevelB(int code) {
        if (code == 0) {
            return 0;
        }
        if (1 == code) {
            return 1;
        }
        if (2 == code) {
            return 2;
        }
        return 3 == code ? 3 : code;
    }

    public static int normalizeLevelC(int code) {
        if (code == 0) {
            return 0;
        }
        if (1 == code) {
            return 1;
        }
        if (2 == code) {
            return 2;
        }
        return 3 == code ? 3 : code;
    }

    /**
     * Keeps -1 and 26; any other code, such as 0, becomes -1.
     */
    public static int filterCode26(int code) {
        if (-1 == code) {
            return -1;
        }
        return 26 == code ? 26 : -1;
    }

    /**
     * Keeps -1, 0, 12 and 37; for example, 13 becomes -1.
     */
    public static int filterCode12Or37(int code) {
        if (-1 == code) {
            return -1;
        }
        if (code == 0) {
            return 0;
        }
        if (12 == code) {
            return 12;
        }
        return 37 == code ? 37 : -1;
    }
}
