package com.tencent.gamehelper.ui.moment.msgcenter;

/**
 * Ids of the messages passed between the views of one screen through MessageDispatcher. A
 * message carries the ordinal, so the order of the constants is part of the protocol.
 */
public enum MsgId {
    MSG_TEST,
    NETBAR_LOCATION_GOT,
    REGION_GET_REGION_INFO,
    REGION_RETURN_MAP_CENTER,
    REGION_PLAYER_CLICKED,
    REGION_PLAYER_CHANGED,
    REGION_CARD_HEIGHT,
    REGION_CARD_SCROLL,
    REGION_CARD_STATUS,
    REGION_HANDLE_CLIP_RESULT,
    REGION_CAMERA_PIC_URL_GOT,
    REGION_AVATAR_CAMERA_PERMISSION_GOT,
    REGION_LOCAL_PIC_PATH,
    REGION_MARK_PIC_ADD,
    REGION_MARK_PIC_DEL
}
