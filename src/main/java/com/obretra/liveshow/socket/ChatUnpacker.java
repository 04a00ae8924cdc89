/*
 * Turns each text line from the socket into a Msg through MsgFactory and routes it to MsgHandler
 * callbacks by its type, code, command and sequence number. Any INFO message first goes to
 * message(). After that, an if/else-if chain runs at most one branch, tested in order: room
 * closed, enter-room reply, keep-alive reply, gift reply, gift INFO, apply reply, praise query,
 * and praise result. Two further checks then run on their own: approval of member requests, and
 * the user-entered ring. Every callback is skipped while no handler is set, so lines unpacked
 * before setHandler are lost.
 */
package com.obretra.liveshow.socket;

import com.obretra.liveshow.ac.bambuser.ItemType;
import com.obretra.liveshow.socket.packet.EnterRoomCmd_msg;
import com.obretra.liveshow.socket.packet.GiftMsg;
import com.obretra.liveshow.socket.packet.Gift_msg;
import com.obretra.liveshow.socket.packet.Gift_result;
import com.obretra.liveshow.socket.packet.Msg;
import com.obretra.liveshow.socket.packet.MsgFactory;
import com.obretra.liveshow.socket.packet.Praised_result;

public class ChatUnpacker implements SocketUnpacker {

    /**
     * Read on every dispatch and checked for null each time, so setting null silences all
     * callbacks.
     */
    private MsgHandler msgHandler;

    /** 设置消息处理对象 */
    @Override
    public void setHandler(MsgHandler handler) {
        this.msgHandler = handler;
    }

    /** 解包处理 */
    @Override
    public void unpack(String packet) {
        // Lines that MsgFactory cannot match yield null and are ignored.
        Msg msg = MsgFactory.match(packet);
        //消息处理
        if (msg != null) {
            //普通消息
            if ("INFO".equals(msg.getType()) && msgHandler != null) {
                // An INFO can also trigger a later branch. For example, a GIFT INFO normally
                // reaches both message() and executeGiftAnim.
                msgHandler.message(msg);
            }

            // Tested before any sequence number, so a ROOM_CLOSED code takes precedence over every
            // other branch of this chain.
            if ("ROOM_CLOSED".equals(msg.getCode())) {
                //房间解散
                if (msgHandler != null) {
                    msgHandler.roomClosed();
                }
            } else if (msg.getSeq() == MsgFactory.RESULT_SEQ_ENTERROOMCMD) {
                //进入房间回执
                if ("OK".equals(msg.getCode())) {
                    // The cast relies on MsgFactory building an EnterRoomCmd_msg for this sequence
                    // number. A reply whose code is not OK uses only the base Msg.
                    EnterRoomCmd_msg enterRoomMsg = (EnterRoomCmd_msg) msg;
                    if (msgHandler != null) {
                        msgHandler.enterRoomSuccess(enterRoomMsg.getInfo());
                    }
                } else {
                    if (msgHandler != null) {
                        msgHandler.enterRoomFailure(msg.getMsg());
                    }
                }
            } else if (msg.getSeq() == 101) {
                //保持连接的回执
                if ("RESULT".equals(msg.getType()) && "OK".equals(msg.getCode())) {
                    if (msgHandler != null) {
                        // Any other type or code on this sequence is ignored, and the handler's
                        // timer is left as it was.
                        msgHandler.resetTimer();
                    }
                }
            } else if (msg.getSeq() == MsgFactory.RESULT_SEQ_SHOPGIFTCMD) {
                //礼物赠送回执
                if ("RESULT".equals(msg.getType())) {

                    // The cast rests on the sequence number alone. When getInfo is null, no
                    // balance is reported.
                    Gift_result result = (Gift_result) msg;
                    Gift_result.Gold gold = result.getInfo();
                    if (gold != null && msgHandler != null) {
                        msgHandler.shopGiftsResult(gold.getBalance_coin());
                    }
                }
            } else if ("INFO".equals(msg.getType())) {
                //其他用户赠送礼物
                if ("GIFT".equals(msg.getCode())) {

                    // Only a gift with a positive count starts an animation. A count of 0, or a
                    // missing info, is passed over.
                    Gift_msg gift_msg = (Gift_msg) msg;
                    GiftMsg gMsg = gift_msg.getInfo();
                    if (gMsg != null && gMsg.getGift_count() > 0 && msgHandler != null) {
                        msgHandler.executeGiftAnim(gMsg);
                    }
                }
            } else if (msg.getSeq() == MsgFactory.RESULT_SEQ_APPLYCMD) {
                //申请上麦回执
                if ("RESULT".equals(msg.getType())) {
                    if ("OK".equals(msg.getCode())) {
                        if (msgHandler != null) {
                            // Apply type 1 reports this user's own application. It is true only
                            // for code OK.
                            msgHandler.updateApplyState(1, true);
                        }
                    } else {
                        if (msgHandler != null) {
                            msgHandler.updateApplyState(1, false);
                        }
                    }
                }
            } else if ("HAS_UP".equals(msg.getCommand())) {
                //点赞相关的回执
                if ("RESULT".equals(msg.getType())) {

                    // Reached only if no earlier branch matched. A praise reply whose sequence
                    // equals one of the fixed sequence numbers above would be taken by that branch
                    // instead.
                    Praised_result result = (Praised_result) msg;
                    boolean isHas = result.getInfo().isHas_up();
                    if (msgHandler != null) {
                        // The seq is passed back as the item id.
                        msgHandler.updateItemState(ItemType.IS_PRAISED, msg.getSeq(), isHas);
                    }
                }
            } else if ("USER_UP".equals(msg.getCommand())) {
                //主播页点赞相关回执
                if ("RESULT".equals(msg.getType())) {
                    if ("OK".equals(msg.getCode())) {
                        if (msgHandler != null) {
                            // Reports whether the praise request itself succeeded, true only for
                            // code OK. Unlike HAS_UP, it does not read info.
                            msgHandler.updateItemState(ItemType.PRAISE_RESULT, msg.getSeq(), true);
                        }
                    } else {
                        if (msgHandler != null) {
                            msgHandler.updateItemState(ItemType.PRAISE_RESULT, msg.getSeq(), false);
                        }
                    }
                }
            }

            //审批嘉宾请求的回执
            if ("ACCEPT_MEMBER_REQUEST".equals(msg.getCommand()) || "REJECT_MEMBER_REQUEST".equals(msg.getCommand())) {
                // Runs outside the chain above, so an approval message is handled here even if an
                // earlier branch fired for it. A RESULT reports success for one item by its
                // sequence; an INFO reports the outcome as an apply state.
                if ("RESULT".equals(msg.getType())) {
                    if ("OK".equals(msg.getCode())) {
                        if (msgHandler != null) {
                            msgHandler.updateItemState(ItemType.APPLY_RESULT, msg.getSeq(), true);
                        }
                    } else {
                        if (msgHandler != null) {
                            msgHandler.updateItemState(ItemType.APPLY_RESULT, msg.getSeq(), false);
                        }
                    }
                } else if ("INFO".equals(msg.getType())) {
                    if (msgHandler != null) {
                        // An INFO for these commands is reported as apply type 2: member only on accept.
                        msgHandler.updateApplyState(2, "ACCEPT_MEMBER_REQUEST".equals(msg.getCommand()));
                    }
                }
            }

            //新用户进入房间提示音
            if ("USER_ENTER_ROOM".equals(msg.getCode())) {
                if (msgHandler != null) {
                    // Also independent of the chain, so the ring plays alongside any other
                    // callback the same message caused. Type 1 is the only ring type sent here.
                    msgHandler.playRing(1);
                }
            }
        }
    }

}
