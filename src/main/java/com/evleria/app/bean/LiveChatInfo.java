/*
 * Decodes one chat or event message from a doll room, given as a JSON string, into fields for
 * display. parseInfo first reads the common fields: room, user, avatar, time, room number, type
 * and name. It then branches on the numeric type to read the body or keep the raw data string.
 * Some types also parse a countdown or win details from nested data JSON, or build a FloatInfo or
 * WebpInfo. Fields a type does not use keep their earlier values, so reusing an instance for a
 * second message can leave values from the first. Any exception is swallowed, keeping whatever was
 * parsed before it.
 */
package com.evleria.app.bean;

import com.evleria.app.utils.CommTool;
import com.evleria.app.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class LiveChatInfo implements Serializable {
    //房间主用户id
    private long uid;
    //厅号
    private int busId;
    /**
     * boxType is never read by parseInfo; only its setter changes it.
     */
    private int boxType;
    //昵称
    private String name;
    //头像
    private String head;
    //房间号
    private int roomNum;
    //内容
    private String body;
    //时间戳
    private String time;
    //厅名
    private String busName = "";

    public int getBoxType() {
        return boxType;
    }

    public void setBoxType(int boxType) {
        this.boxType = boxType;
    }

    public String getLeanFrom() {
        return leanFrom;
    }

    public void setLeanFrom(String leanFrom) {
        this.leanFrom = leanFrom;
    }

    /**
     * leanFrom starts empty and changes only through its setter; parseInfo does not touch it.
     */
    private String leanFrom = "";
    //消息类型
    private int type;
    //直播间倒计时
    private int remainSecond;
    //周
    private int week;
    //二维码图片
    private String codeImgUrl;
    //中奖图
    private String imgSuccess;
    // 邀请数
    private long inviteNum;
    //娃名称
    private String dollName;
    //分享提示
    private String inviteDec;
    //原始data字符串
    private String jsonData;
    /**
     * floatInfo is built only for types 5, 7, 8, 9 and 11; for other types it keeps its earlier
     * value, null on a fresh instance.
     */
    private FloatInfo floatInfo;
    /**
     * webpInfo is built only for types 3 and 10, and only when their data holds a busOwnerRes
     * object.
     */
    private WebpInfo webpInfo;

    public WebpInfo getWebpInfo() {
        return webpInfo;
    }

    public void setWebpInfo(WebpInfo webpInfo) {
        this.webpInfo = webpInfo;
    }

    public String getDollName() {
        return dollName;
    }

    public void setDollName(String dollName) {
        this.dollName = dollName;
    }

    public int getBusId() {
        return busId;
    }

    public void setBusId(int busId) {
        this.busId = busId;
    }

    public int getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(int roomNum) {
        this.roomNum = roomNum;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public String getImgSuccess() {
        return imgSuccess;
    }

    public void setImgSuccess(String imgSuccess) {
        this.imgSuccess = imgSuccess;
    }

    public long getInviteNum() {
        return inviteNum;
    }

    public String getInviteDec() {
        return inviteDec;
    }

    public void setInviteNum(long inviteNum) {
        this.inviteNum = inviteNum;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCodeImgUrl() {
        return codeImgUrl;
    }

    public int getWeek() {
        return week;
    }

    public String getBusName() {
        return busName;
    }

    public FloatInfo getFloatInfo() {
        return floatInfo;
    }

    public int getRemainSecond() {
        return remainSecond;
    }

    public void setRemainSecond(int remainSecond) {
        this.remainSecond = remainSecond;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    /**
     * Runs before the type branch so that type is known there; a missing type key gives 0, which
     * lands in the group that only reads body.
     */
    private void parseBaseInfo(JSONObject jsonObject) {
        busId = jsonObject.optInt("busId", 0);
        uid = jsonObject.optLong("uid", 0);
        head = jsonObject.optString("head", "");
        time = jsonObject.optString("time", "");
        roomNum = jsonObject.optInt("roomNum", 0);
        type = jsonObject.optInt("type", 0);
        name = jsonObject.optString("name", "");
    }

    /**
     * Types 0, 4, 35, 36 and 37 only set body. Types 12 to 20 and 31 to 34 also keep the raw data
     * string in jsonData. Type 1 reads a countdown, 3 and 10 read hall and owner info, and 5, 8
     * and 11 build a FloatInfo. Types 2, 7 and 9 have branches of their own, and any other type
     * sets only the base fields. A string that is not valid JSON throws at the constructor, and no
     * field changes.
     */
    public void parseInfo(String objstr) {
        try {
            JSONObject jsonObject = new JSONObject(objstr);
            parseBaseInfo(jsonObject);
            // Every type in this list gets body from the body key before its own step runs.
            if (type == 0 || type == 3 || type == 1 || type == 11
                    || type == 4 || type == 5 || type == 8 || type == 10 || type == 12 || type == 13
                    || type == 14 || type == 15 || type == 16 || type == 17 || type == 18
                    || type == 19 || type == 20 || type == 31 || type == 32 || type == 33 || type == 34
                    || type == 35 || type == 37 || type == 36) {
                body = jsonObject.optString("body", "");
                if (type == 1) {
                    String datastr = jsonObject.optString("data", "");
                    // If data is empty or not JSON this throws and the outer catch ends the parse,
                    // with body set but remainSecond unchanged; a data object without remainSecond
                    // gives 30.
                    JSONObject redobj = new JSONObject(datastr);
                    remainSecond = redobj.optInt("remainSecond", 30);
                } else if (type == 12) {
                    // For types 12 to 20 and 31 to 34 data is kept as an unparsed string, and an
                    // absent key gives an empty string.
                    jsonData = jsonObject.optString("data", "");
                } else if (type == 13 || type == 34) {
                    jsonData = jsonObject.optString("data", "");
                } else if (type == 14) {
                    jsonData = jsonObject.optString("data", "");
                } else if (type == 15) {
                    jsonData = jsonObject.optString("data", "");
                } else if (type == 16) {
                    jsonData = jsonObject.optString("data", "");
                } else if (type == 17) {
                    jsonData = jsonObject.optString("data", "");
                } else if (type == 18) {
                    jsonData = jsonObject.optString("data", "");
                } else if (type == 19) {
                    jsonData = jsonObject.optString("data", "");
                } else if (type == 20) {
                    jsonData = jsonObject.optString("data", "");
                } else if (type == 31) {
                    jsonData = jsonObject.optString("data", "");
                } else if (type == 32) {
                    jsonData = jsonObject.optString("data", "");
                } else if (type == 33) {
                    jsonData = jsonObject.optString("data", "");
                } else if (type == 11) {
                    // Type 11 builds the float from the base fields already parsed rather than
                    // from data, marks it as HTML and uses showType 1.
                    floatInfo = new FloatInfo();
                    floatInfo.setName(getName());
                    floatInfo.setHead(getHead());
                    floatInfo.setContent(body);
                    floatInfo.setHtml(true);
                    floatInfo.setUid(getUid());
                    floatInfo.setShowType(1);
                } else if (type == 3 || type == 10) {
                    String datastr = jsonObject.optString("data", "");
                    // A blank data string skips the nested parse, leaving busName empty and
                    // webpInfo unset; non-blank text that is not JSON throws into the outer catch.
                    if (!StringUtils.isBlank(datastr)) {
                        JSONObject redobj = new JSONObject(datastr);
                        if (type == 10) {
                            // busName is read only for type 10; type 3 uses data just for the
                            // owner block.
                            busName = redobj.optString("busName", "");
                        }
                        if (redobj.optJSONObject("busOwnerRes") != null) {
                            webpInfo = new WebpInfo();
                            webpInfo.parseOwner(redobj.optJSONObject("busOwnerRes"));
                        }
                    }
                } else if (type == 5 || type == 8) {
                    // Because of this inner catch, bad data for type 8 still leaves a float with
                    // showType 2 and the message content, just without webpUrl. For example, a
                    // type 8 message with body hi and data holding webp a.webp gives a float with
                    // content hi, showType 2 and that webp address.
                    try {
                        floatInfo = new FloatInfo();
                        floatInfo.parseSystemFloat(jsonObject);
                        if (type == 8) {
                            String datastr = jsonObject.optString("data", "");
                            JSONObject redobj = new JSONObject(datastr);
                            floatInfo.setWebpUrl(redobj.optString("webp", ""));
                        }
                    } catch (Exception e) {
                        System.out.println(CommTool.getErrorStack(e, -1));
                    }

                }
            } else if (type == 2) {
                // Type 2 is a win announcement. body is read first, then data must parse as JSON;
                // otherwise the outer catch leaves the win fields unchanged.
                body = jsonObject.optString("body", "");
                String data = jsonObject.optString("data", "");
                // This local named body shadows the field, so the field keeps the string read
                // above while the reads below come from the parsed data. The qrcode key lands in
                // codeImgUrl and inviteText in inviteDec.
                JSONObject body = new JSONObject(data);
                imgSuccess = body.optString("imgSuccess", "");
                week = body.optInt("week", 0);
                inviteNum = body.optLong("inviteNum", 0);
                dollName = body.optString("dollName", "");
                codeImgUrl = body.optString("qrcode", "");
                inviteDec = body.optString("inviteText", "");
            } else if (type == 7) {
                // Type 7 copies the float's content back into body; that content is the same body
                // key of the message.
                floatInfo = new FloatInfo();
                floatInfo.parseSystemFloat(jsonObject);
                body = floatInfo.getContent();
            } else if (type == 9) {
                // Type 9 replaces the showType 2 set by parseSystemFloat with 3, and unlike type 7
                // leaves body at its earlier value.
                floatInfo = new FloatInfo();
                floatInfo.parseSystemFloat(jsonObject);
                floatInfo.setShowType(3);
            }
        } catch (Exception e) {
        }
    }

}
