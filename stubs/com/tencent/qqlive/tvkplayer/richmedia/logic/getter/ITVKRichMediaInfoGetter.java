// Stand-in for the video player SDK (TVK player), which cannot be had here: a getter of one kind of
// rich-media info (written from its implementer, TVKObjectRecognitionInfoGetter).
package com.tencent.qqlive.tvkplayer.richmedia.logic.getter;

import com.tencent.qqlive.tvkplayer.richmedia.logic.request.TVKRichMediaInfoGetterRequestParam;

public interface ITVKRichMediaInfoGetter {
    /** Starts a request; its id. */
    int requestWithParam(TVKRichMediaInfoGetterRequestParam requestParam);

    void setRichMediaInfoGetterListener(ITVKRichMediaInfoGetterListener listener);

    void stopWithRequestId(int requestId);
}
