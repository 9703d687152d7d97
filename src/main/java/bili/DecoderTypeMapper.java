package bili;

import com.tencent.thumbplayer.core.common.TPDecoderType;

public class DecoderTypeMapper {
    public static int mapVideoDecoderType(int i) {
        if (101 == i) {
            return TPDecoderType.TP_VIDEO_DECODER_FFMPEG;
        }
        if (102 == i) {
            return TPDecoderType.TP_VIDEO_DECODER_MEDIACODEC;
        }
        return i;
    }

    public static int mapAudioDecoderType(int i) {
        if (101 == i) {
            return TPDecoderType.TP_VIDEO_DECODER_FFMPEG;
        }
        if (102 == i) {
            return TPDecoderType.TP_VIDEO_DECODER_MEDIACODEC;
        }
        return i;
    }

    public static int normalizeStatusCode(int i) {
        if (-1 == i) {
            return -1;
        }
        if (i == 0) {
            return 0;
        }
        if (1 == i) {
            return 1;
        }
        if (2 == i) {
            return 2;
        }
        if (3 == i) {
            return 3;
        }
        if (4 == i) {
            return 4;
        }
        if (5 == i) {
            return 5;
        }
        if (6 == i) {
            return 6;
        }
        if (7 == i) {
            return 7;
        }
        if (8 == i) {
            return 8;
        }
        if (9 == i) {
            return 9;
        }
        if (10 == i) {
            return 10;
        }
        return 11 == i ? 11 : -1;
    }

    public static int normalizeSpecialCode(int i) {
        if (26 == i) {
            return 26;
        }
        return 172 == i ? 172 : i;
    }

    public static int normalizeLevelA(int i) {
        if (i == 0) {
            return 0;
        }
        if (1 == i) {
            return 1;
        }
        if (2 == i) {
            return 2;
        }
        return 3 == i ? 3 : i;
    }

    public static int normalizeLevelB(int i) {
        if (i == 0) {
            return 0;
        }
        if (1 == i) {
            return 1;
        }
        if (2 == i) {
            return 2;
        }
        return 3 == i ? 3 : i;
    }

    public static int normalizeLevelC(int i) {
        if (i == 0) {
            return 0;
        }
        if (1 == i) {
            return 1;
        }
        if (2 == i) {
            return 2;
        }
        return 3 == i ? 3 : i;
    }

    public static int filterCode26(int i) {
        if (-1 == i) {
            return -1;
        }
        return 26 == i ? 26 : -1;
    }

    public static int filterCode12Or37(int i) {
        if (-1 == i) {
            return -1;
        }
        if (i == 0) {
            return 0;
        }
        if (12 == i) {
            return 12;
        }
        return 37 == i ? 37 : -1;
    }
}
