/*
 * Holds one piece of a moment being composed, such as an uploaded image or cover, an outer video
 * or a title, with a Form tag for its kind and an integer value for each kind. MomentPublisher,
 * UploadCallback and OuterVideoDialog fill only the fields that fit their piece and leave the rest
 * null or 0.
 */
package com.tencent.gamehelper.ui.moment.publish;

import org.json.JSONObject;

public class FormData {
    // 资源原始path
    public String imagePath;
    // 图片/封面的源地址
    public String resourceUrl;
    // 标题
    public String title;
    // 外部视频的vid
    public String vid;
    // 外部视频内容来源
    public String sourceText;
    // 外部视频地址
    public String videoUrl;
    // 表单类型
    public Form formType;
    // 宽
    public int width;
    // 高
    public int height;

    public FormData() {

    }

    public FormData(JSONObject model) {
    }

    public enum Form {

        // 富文本
        RICH_TEXT(1),

        // 图片
        IMAGE(2),

        // 外部视频
        OUTER_VIDEO(3),

        // 本地视频
        LOCAL_VIDEO(4),

        // 封面
        COVER(1000000),

        // 标题
        TITLE(1000001);

        /**
         * The body kinds use 1 to 4, and COVER and TITLE use values far above that range.
         */
        public int value;

        Form(int value) {
            this.value = value;
        }
    }
}
