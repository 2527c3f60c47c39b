/*
 * Serializable data holder for one play device and its room. It can be filled field by field with
 * setters, by Gson (guideText carries a @SerializedName), or by parseInfo from an org.json object.
 * parseInfo reads each key with a fallback, so a missing key leaves 0, an empty string or the
 * stated default instead of failing. Several keys land in fields of another name: stream2Realy to
 * guideText, stream1Realy to videoUrl and imgRoomDialog to seatPic. Many fields, such as welcomes,
 * logKey, busOwners, floatInfo, coin and jewel, are not touched by parseInfo and come only from
 * setters or serialization.
 */
package com.module.common.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class DollDeviceInfo implements Serializable {
//    dialog_select_freegift   实体背景图
    private String imgBusTypeDialog;
//    鼠标式玩法图
    private String playDirectionUrl;

    /**
     * welcome
     * 进房欢迎语：xxx大魔王背着5个娃娃驾到啦~欢迎欢迎~
     **/
    private String welcomes;

    /**
     * 后台ait标识
     */
    private String logKey;

    /**
     * 房间id
     */
    private int busId;
    /**
     * 设备id
     */
    private int dollId;

    /**
     * 设备名称
     */
    private String name;

    /**
     * 设备网络封面
     */
    private String cover;

    /**
     * 设备id
     */
    private int deviceId;

    /**
     * 房间id
     */
    private String conversationId;

    /**
     * 0-离线，1-空闲，2-忙碌
     */
    private int status;

    /**
     * 币价
     */
    private int price;

    /**
     * 新标签 5新 ，6魔法 7纸 8无遮挡
     */
    private int tag;

    /**
     * Not read by parseInfo; only setForbid or field-name serialization fills it.
     */
    private boolean isForbid;

    /**
     * 设备排序
     */
    private int index;

    /**
     * 设备视频流地址
     */
    private String stream1;

    /**
     * 设备视频流地址
     */
    private String stream2;
    /**
     * 设备厂商
     */
    private int deviceCompany;

    /**
     * 公告
     */
    private String broad;

    /**
     * 原价
     */
    private int originPrice;

    /**
     * 房间类型
     */
    private int busType;
    /**
     * 设备logo
     */
    private String smallPic;


    /**
     * 娃娃机类型
     */
    private int type;


    /**
     * 0:非抓币机，1:抓币机
     */
    private int virtual;

    /**
     * 设备奖品类型
     */
    private int prizeType;

    /**
     * 可玩时长，单位天，0为不限制
     */
    private int playTime = 0;
    /**
     * 机柜
     */

    private int slots = 0;

    /**
     * 皮肤 0：无特殊，1：广西活动
     */

    private int scene = 0;
    /**
     * 视频时长
     */
    private int keepTime;
    /**
     * 无人娃娃机，排队时操作等待时间，单位：秒
     */
    private int freezeTime;
    /**
     * 座位图片宽度设置
     */
    private int padX;
    /**
     * 座位图片高度设置
     */
    private int padY;

    /**
     * 座位图片显示
     */
    private String seatPic;

    /**
     * 1表示夹爪抓取型,2表示游戏类,3表示弹珠机
     */
    private String seatType;

    /**
     * Read with optLong in parseInfo, so uid values beyond the int range are kept.
     */
    private long seatUid;
    /**
     * Seat number from the top-level seat key, separate from the per-entry seat numbers inside
     * seatMap.
     */
    private int seat;
    // 0:不可重复上币 1:可以重复上币
    private int rotate;

    //房间玩法映射表
    private Map<Integer, DollBusRoomExt> seatMap;

//    rtc，agora，
    private int roomType;

    /**
     * 视频连接
     */
    private String videoUrl;

    /**
     * 视频类型 0阿里云 1存储空间
     */
    private int videoType;

    /**
     * 急速最大投币数
     */
    public int maxCoin;
    /**
     * 百变夹夹最大投币数
     */
    public int playMusic;

    /**
     * 房间推流方式
     */
    private int pushType;

    /**
     * 特殊玩法类型
     */
    private int specType = -1;

    /**
     * 介绍类头部信息
     */
    private WebpInfo busOwners;



    /**
     * 币商房数据
     */
    private int goodsType = 0;

    /**
     * 是否有vip 加速特权
     */
    private boolean hasOpenWeekCard = true;

    /**
     * Returns null until parseInfo finds at least one seatMap entry or setSeatMap is called, so
     * callers have to handle null.
     */
    public Map<Integer, DollBusRoomExt> getSeatMap() {
        return seatMap;
    }

    public void setSeatMap(Map<Integer, DollBusRoomExt> seatMap) {
        this.seatMap = seatMap;
    }

    public int getPadX() {
        return padX;
    }

    public void setPadX(int padX) {
        this.padX = padX;
    }

    public int getPadY() {
        return padY;
    }

    public void setPadY(int padY) {
        this.padY = padY;
    }

    public String getSeatPic() {
        return seatPic;
    }

    public void setSeatPic(String seatPic) {
        this.seatPic = seatPic;
    }

    public String getSeatType() {
        return seatType;
    }

    public void setSeatType(String seatType) {
        this.seatType = seatType;
    }

    /**
     * parseInfo also sets this from the videoType key, defaulting to 0.
     */
    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    /**
     * Stays -1 unless setSpecType is called, because parseInfo never reads a specType key.
     */
    public int getSpecType() {
        return specType;
    }

    public WebpInfo getBusOwners() {
        return busOwners;
    }

    public void setBusOwners(WebpInfo busOwners) {
        this.busOwners = busOwners;
    }

    public void setSpecType(int specType) {
        this.specType = specType;
    }

    public String getImgBusTypeDialog() {
        return imgBusTypeDialog;
    }

    public void setImgBusTypeDialog(String imgBusTypeDialog) {
        this.imgBusTypeDialog = imgBusTypeDialog;
    }

    public String getPlayDirectionUrl() {
        return playDirectionUrl;
    }

    public void setPlayDirectionUrl(String playDirectionUrl) {
        this.playDirectionUrl = playDirectionUrl;
    }

    public String getWelcomes() {
        return welcomes;
    }

    /**
     * Starts as an empty string rather than null, and parseInfo does not change it. Only passing
     * null to the setter makes it null.
     */
    private String busOwnerUrl = "";
    private String busOwnerTitle = "";

    public String getBusOwnerUrl() {
        return busOwnerUrl;
    }

    public void setBusOwnerUrl(String busOwnerUrl) {
        this.busOwnerUrl = busOwnerUrl;
    }

    public String getBusOwnerTitle() {
        return busOwnerTitle;
    }

    public void setBusOwnerTitle(String busOwnerTitle) {
        this.busOwnerTitle = busOwnerTitle;
    }

    public boolean isHasOpenWeekCard() {
        return hasOpenWeekCard;
    }

    public void setHasOpenWeekCard(boolean hasOpenWeekCard) {
        this.hasOpenWeekCard = hasOpenWeekCard;
    }

    public void setWelcomes(String welcomes) {
        this.welcomes = welcomes;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    /**
     * 房间历史消息数量，微娃娃接口使用
     */
    private int historyMessageCount;

    /**
     * Not filled by parseInfo; it stays null until setFloatInfo is called.
     */
    private FloatInfo floatInfo;
    private String stickerImg;
    /**
     * Defaults to false and is only changed through setNeedCheckPhone.
     */
    private boolean needCheckPhone = false;

    /**
     * 是否显示继续Q钻充值弹窗
     */
    private boolean isShowQpay = false;

    public int getHistoryMessageCount() {
        return historyMessageCount;
    }

    public int getVideoType() {
        return videoType;
    }

    public boolean isShowQpay() {
        return isShowQpay;
    }

    public void setShowQpay(boolean showQpay) {
        isShowQpay = showQpay;
    }

    public void setHistoryMessageCount(int historyMessageCount) {
        this.historyMessageCount = historyMessageCount;
    }

    public boolean isPay() {
        return isPay;
    }

    public void setPay(boolean pay) {
        isPay = pay;
    }

    /**
     * Its accessors are isPay and setPay. Gson and field-name serialization still use the name
     * isPay.
     */
    private boolean isPay;

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    private String reward;

    public boolean isForbid() {
        return isForbid;
    }

    public void setForbid(boolean forbid) {
        isForbid = forbid;
    }

    public boolean isNeedCheckPhone() {
        return needCheckPhone;
    }

    public void setNeedCheckPhone(boolean needCheckPhone) {
        this.needCheckPhone = needCheckPhone;
    }

    public String getStickerImg() {
        return stickerImg;
    }

    public void setStickerImg(String stickerImg) {
        this.stickerImg = stickerImg;
    }

    public FloatInfo getFloatInfo() {
        return floatInfo;
    }

    public void setFloatInfo(FloatInfo floatInfo) {
        this.floatInfo = floatInfo;
    }

    /**
     * Gson maps the JSON key stream2Realy to this field. parseInfo reads the same key by hand, so
     * both paths put the same value here.
     */
    @SerializedName("stream2Realy")
    private String guideText;


    public String getLogKey() {
        return logKey;
    }

    public void setLogKey(String logKey) {
        this.logKey = logKey;
    }

    /**
     * 剩余时间
     */
    private int remainSecond;
    /**
     * Not read by parseInfo; it is set only through setOptId.
     */
    private long optId;

    public int getRemainSecond() {
        return remainSecond;
    }

    public void setRemainSecond(int remainSecond) {
        this.remainSecond = remainSecond;
    }

    public long getOptId() {
        return optId;
    }

    public void setOptId(long optId) {
        this.optId = optId;
    }

    public int getBusId() {
        return busId;
    }

    public void setBusId(int busId) {
        this.busId = busId;
    }

    public int getDollId() {
        return dollId;
    }

    public void setDollId(int dollId) {
        this.dollId = dollId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getStream1() {
        return stream1;
    }

    public void setStream1(String stream1) {
        this.stream1 = stream1;
    }

    public String getStream2() {
        return stream2;
    }

    public void setStream2(String stream2) {
        this.stream2 = stream2;
    }

    public int getDeviceCompany() {
        return deviceCompany;
    }

    public void setDeviceCompany(int deviceCompany) {
        this.deviceCompany = deviceCompany;
    }

    public String getBroad() {
        return broad;
    }

    public void setBroad(String broad) {
        this.broad = broad;
    }

    public int getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(int originPrice) {
        this.originPrice = originPrice;
    }

    public int getBusType() {
        return busType;
    }

    public void setBusType(int busType) {
        this.busType = busType;
    }

    public String getSmallPic() {
        return smallPic;
    }

    public void setSmallPic(String smallPic) {
        this.smallPic = smallPic;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVirtual() {
        return virtual;
    }

    public void setVirtual(int virtual) {
        this.virtual = virtual;
    }

    public int getPrizeType() {
        return prizeType;
    }

    public void setPrizeType(int prizeType) {
        this.prizeType = prizeType;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public int getSlots() {
        return slots;
    }

    public void setSlots(int slots) {
        this.slots = slots;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getJewel() {
        return jewel;
    }

    public void setJewel(int jewel) {
        this.jewel = jewel;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public int getKeepTime() {
        return keepTime;
    }

    public void setKeepTime(int keepTime) {
        this.keepTime = keepTime;
    }

    public int getFreezeTime() {
        return freezeTime;
    }

    public void setFreezeTime(int freezeTime) {
        this.freezeTime = freezeTime;
    }

    public long getSeatUid() {
        return seatUid;
    }

    public void setSeatUid(long seatUid) {
        this.seatUid = seatUid;
    }

    public int getSeat() {
        return seat;
    }

    public void setSeat(int seat) {
        this.seat = seat;
    }

    /**
     * Holds the stream2Realy value, not a key named guideText.
     */
    public String getGuideText() {
        return guideText;
    }

    public void setGuideText(String guideText) {
        this.guideText = guideText;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    /**
     * coin and jewel default to 0, and parseInfo leaves them unchanged.
     */
    private int coin = 0;
    private int jewel = 0;


    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * 解析单个设备
     */
    public void parseInfo(JSONObject jsonObject) {
        // Overwrites only the fields it reads. Fields without a key here keep the values they
        // already had, so reusing an instance keeps older setter values.
        busId = jsonObject.optInt("busId", 0);
        dollId = jsonObject.optInt("dollId", 0);
        name = jsonObject.optString("name", "");
        cover = jsonObject.optString("cover", "");
        deviceId = jsonObject.optInt("deviceId", 0);
        conversationId = jsonObject.optString("conversationId", "");
        status = jsonObject.optInt("status", 0);
        price = jsonObject.optInt("price", 0);
        tag = jsonObject.optInt("tag", 0);
        index = jsonObject.optInt("index", 0);
        stream1 = jsonObject.optString("stream1", "");
        stream2 = jsonObject.optString("stream2", "");
        // The two Realy keys go to differently named fields: stream2Realy to guideText and
        // stream1Realy to videoUrl.
        guideText = jsonObject.optString("stream2Realy", "");
        videoUrl = jsonObject.optString("stream1Realy", "");
        deviceCompany = jsonObject.optInt("deviceCompany", 0);
        originPrice = jsonObject.optInt("originPrice", 0);
        videoType = jsonObject.optInt("videoType", 0);
        busType = jsonObject.optInt("busType", 0);
        pushType = jsonObject.optInt("pushType", 0);
        smallPic = jsonObject.optString("smallPic", "");
        type = jsonObject.optInt("type", 0);
        virtual = jsonObject.optInt("virtual", 0);
        prizeType = jsonObject.optInt("prizeType", 0);
        playTime = jsonObject.optInt("playTime", 0);
        slots = jsonObject.optInt("slots", 0);
        scene = jsonObject.optInt("scene", 0);
        // Unlike the other ints, these fall back to non-zero values. JSON without keepTime and
        // freezeTime gives keepTime 5 and freezeTime 3, while a missing price gives 0.
        keepTime = jsonObject.optInt("keepTime", 5);
        freezeTime = jsonObject.optInt("freezeTime", 3);
        seatUid = jsonObject.optLong("seatUid", 0L);
        seat = jsonObject.optInt("seat", 0);
        rotate = jsonObject.optInt("rotate", 0);
        roomType = jsonObject.optInt("roomType", 0);
        seatType = jsonObject.optString("seatType", "");
        // The seat picture comes from the imgRoomDialog key, not from seatPic.
        seatPic = jsonObject.optString("imgRoomDialog", "");
        padX = jsonObject.optInt("padX", 0);
        padY = jsonObject.optInt("padY", 0);
        // optJSONObject returns null when seatMap is absent or is not an object. In that case the
        // existing seatMap is left as it was.
        JSONObject jsonObject1 = jsonObject.optJSONObject("seatMap");
        if (jsonObject1 != null) {
            Iterator<String> iterator = jsonObject1.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONObject object = jsonObject1.optJSONObject(key);
                // The map is created only when there is at least one entry, so an empty seatMap
                // object leaves the field null. An existing map is added to rather than replaced,
                // and entries from an earlier parse stay unless their key comes back.
                if (seatMap == null) {
                    seatMap = new HashMap<>();
                }
                // Each entry copies only busId, price and seat, each defaulting to 0.
                DollBusRoomExt busRoomExt = new DollBusRoomExt();
                busRoomExt.setBusId(object.optInt("busId", 0));
                busRoomExt.setPrice(object.optInt("price", 0));
                busRoomExt.setSeat(object.optInt("seat", 0));
                // The JSON key becomes the Integer map key: {"3":{...},"7":{...}} gives keys 3 and
                // 7. A non-numeric key makes parseInt throw NumberFormatException, which ends
                // parseInfo with the earlier fields already assigned.
                seatMap.put(Integer.parseInt(key), busRoomExt);
            }
        }
    }
}
