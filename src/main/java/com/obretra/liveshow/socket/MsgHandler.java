/*
 * Declares the callbacks that ChatUnpacker calls for each kind of socket message it recognises,
 * from chat and room events to gift, apply and praise replies. Implementers receive parsed values,
 * never raw text lines.
 */
package com.obretra.liveshow.socket;

import com.obretra.liveshow.socket.packet.GiftMsg;
import com.obretra.liveshow.socket.packet.Msg;
import com.obretra.liveshow.socket.packet.RoomState;

public interface MsgHandler {

    /** 消息处理（弹幕消息） */
    void message(Msg msg);

    /** 进入房间失败 */
    void enterRoomFailure(String failureMsg);

    /** 进入房间成功 */
    void enterRoomSuccess(RoomState info);

    /** 房间解散 */
    void roomClosed();

    /** 重置保持连接的相关计数器等参数 */
    void resetTimer();

    /** 礼物特效处理 */
    void executeGiftAnim(GiftMsg gMsg);

    /** 赠送礼物的回执处理 */
    void shopGiftsResult(int goldBalance);

    /** 特殊申请的回执 */
    void updateApplyState(int applyType, boolean state);

    /** 点赞的回执处理 */
    void updateItemState(int itemType, int seq, boolean state);

    /** 铃声处理：1=新用户进入房间 */
    void playRing(int type);
	
}
