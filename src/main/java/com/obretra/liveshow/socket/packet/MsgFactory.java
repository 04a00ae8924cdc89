/*
 * Turns one received JSON string into a typed message. match parses it once as a plain Msg, picks
 * a subclass by type and then by command or seq, and parses the same string again as that
 * subclass. INFO broadcasts are told apart by command code, and unknown ones come back as the
 * plain Msg. RESULT replies are checked by seq first and then by command code. Unmatched RESULT
 * replies and any other type give null.
 */
package com.obretra.liveshow.socket.packet;

import com.google.gson.Gson;

public class MsgFactory {

    /** 用户进入房间命令码 */
    public static final String USER_ENTER_ROOM_CODE = "USER_ENTER_ROOM";

    /** 群广播 */
    public static final String BROADCAST_MSG_TYPE = "INFO";
    /** 聊天消息命令码 */
    public static final String CHAT_CODE = "CHAT";
    /** 送礼物命令码 */
    public static final String GIFT_CODE = "GIFT";
    /** 点赞命令码 */
    public static final String PRAISE_CODE = "USER_UP";
    public static final String APPLY_CODE = "MEMBER_REQUEST";
    public static final String APPLY_PASS_CODE = "ACCEPT_MEMBER_REQUEST";
    public static final String APPLY_REJECT_CODE = "REJECT_MEMBER_REQUEST";

    /** 响应命令消息 */
    public static final String SENDCMD_RESULT_TYPE = "RESULT";
    /**
     * Seq values that match compares against for RESULT replies; 101 and 102 both give
     * Gift_result.
     */
    public static final int RESULT_SEQ_ENTERROOMCMD = 100;
    public static final int RESULT_SEQ_FREEGIFTCMD = 101;
    public static final int RESULT_SEQ_SHOPGIFTCMD = 102;
    public static final int RESULT_SEQ_APPLYCMD= 103;
    /** 是否点过赞信息 */
    public static final String IS_PRAISED_CODE = "HAS_UP";

    /**
     * Expects msg to hold one JSON object; Gson returns null for empty input, which makes the
     * getType call throw a NullPointerException, and malformed JSON makes Gson throw
     * JsonSyntaxException.
     */
    public static Msg match(String msg){
        Gson gson = new Gson();
        Msg msgObj = gson.fromJson(msg, Msg.class);
        if(BROADCAST_MSG_TYPE.equals(msgObj.getType())){
            if(CHAT_CODE.equals(msgObj.getCommand())){
                return gson.fromJson(msg, UserMsg_msg.class);
            } else if(GIFT_CODE.equals(msgObj.getCommand())){
                return gson.fromJson(msg, Gift_msg.class);
            } else if(APPLY_CODE.equals(msgObj.getCommand())){
                return gson.fromJson(msg, ApplyNotice_msg.class);
            } else if(APPLY_PASS_CODE.equals(msgObj.getCommand())){
                return gson.fromJson(msg, ApplyPass_msg.class);
            }
            // 其他广播命令按通用消息返回
            return msgObj;
        } else if(SENDCMD_RESULT_TYPE.equals(msgObj.getType())){
            // Seq is tested before command, so a RESULT with seq 100 becomes EnterRoomCmd_msg
            // whatever its command; the command checks apply only when seq is none of 100 to 103,
            // e.g. seq 5 with command HAS_UP gives Praised_result.
            if(RESULT_SEQ_ENTERROOMCMD == msgObj.getSeq()){
                return gson.fromJson(msg, EnterRoomCmd_msg.class);
            } else if(RESULT_SEQ_FREEGIFTCMD == msgObj.getSeq()){
                return gson.fromJson(msg, Gift_result.class);
            } else if(RESULT_SEQ_SHOPGIFTCMD == msgObj.getSeq()){
                return gson.fromJson(msg, Gift_result.class);
            } else if(RESULT_SEQ_APPLYCMD == msgObj.getSeq()){
                // Seq 103 replies come back as the plain Msg without a second parse.
                return msgObj;
            } else if(IS_PRAISED_CODE.equals(msgObj.getCommand())){
                return gson.fromJson(msg, Praised_result.class);
            } else if(PRAISE_CODE.equals(msgObj.getCommand())){
                return msgObj;
            } else if(APPLY_PASS_CODE.equals(msgObj.getCommand())){
                return msgObj;
            } else if(APPLY_REJECT_CODE.equals(msgObj.getCommand())){
                return msgObj;
            }
        }
        // Reached for RESULT replies matched by neither seq nor command, and for types other than
        // INFO and RESULT, so callers must handle null.
        return null;
    }
}
