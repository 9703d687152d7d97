/*
 * Defines the fixed set of content types stored in Behavior's feed-type column, each pairing a
 * numeric id with a label. It also maps raw integer types onto these constants.
 */
package com.tencent.gamehelper.stat.app;

/**
 * Desc: 内容类型枚举类
 */
public class FeedsType {
    public static final FeedsType TEXT_TYPE = new FeedsType(1,"文本");
    public static final FeedsType PHOTO_TYPE = new FeedsType(2,"图文");
    public static final FeedsType VIDEO_TYPE = new FeedsType(3,"视频");
    public static final FeedsType OUTLINK_TYPE = new FeedsType(4," 外部链接");
    public static final FeedsType OUTVIDEO_TYPE = new FeedsType(5,"外部点开的视频");
    public static final FeedsType BUTTON_TYPE = new FeedsType(6,"按钮");
    public static final FeedsType FORWARD_TYPE = new FeedsType(7,"转发动态");
    public static final FeedsType ARTICLE_TYPE = new FeedsType(8,"长文文章");

    private int typeId;
    private String typeName;
    /**
     * The constructor is private, so the eight constants are the only instances.
     */
    private FeedsType(int typeId, String typeName) {
        this.typeId = typeId;
        this.typeName = typeName;
    }

    /**
     * Maps 1 to 8 onto the constant with the same id. Every other value, including 0 and
     * negatives, falls back to TEXT_TYPE, e.g. 9 yields typeId 1. The initial assignment and the
     * default case give the same result.
     */
    public static FeedsType FeedTypeToReportType(int type){
        FeedsType feedsType = TEXT_TYPE;
        switch (type) {
            case 1:
                feedsType = TEXT_TYPE;
                break;
            case 2:
                feedsType = PHOTO_TYPE;
                break;
            case 3:
                feedsType = VIDEO_TYPE;
                break;
            case 4:
                feedsType = OUTLINK_TYPE;
                break;
            case 5:
                feedsType = OUTVIDEO_TYPE;
                break;
            case 6:
                feedsType = BUTTON_TYPE;
                break;
            case 7:
                feedsType = FORWARD_TYPE;
                break;
            case 8:
                feedsType = ARTICLE_TYPE;
                break;
            default:
                feedsType = TEXT_TYPE;
                break;
        }

        return feedsType;
    }

    public int getTypeId() {
        return typeId;
    }


    public String getTypeName() {
        return typeName;
    }

    /**
     * Prints the id and label, e.g. FeedsType{typeId=3, typeName='视频'}.
     */
    @Override
    public String toString() {
        return "FeedsType{" +
                "typeId=" + typeId +
                ", typeName='" + typeName + '\'' +
                '}';
    }

}
