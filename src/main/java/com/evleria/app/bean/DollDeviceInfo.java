/*
 * Holds one entry's display, pricing, stream and seat data as a mutable serializable bean, filled
 * either through setters or by parseInfo from an org.json JSONObject. parseInfo copies a fixed set
 * of keys, falling back to 0, an empty string or a stated default when a key is absent, and builds
 * seatMap from a nested object keyed by integer strings. Fields it does not read keep their
 * initializers or earlier setter values. Getters return stored references directly, so seatMap,
 * floatInfo and busOwners are shared with whoever calls them.
 */
package com.evleria.app.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class DollDeviceInfo implements Serializable {
    private int busId;
    private int showBusId;
    private int dollId;
    private String name;
    private String cover;
    private int deviceId;
    private String conversationId;
    private int status;
    private int price;
    private int tag;
    private int index;
    private String stream1;
    private String stream2;
    private String guideText;
    private String videoUrl;
    private int deviceCompany;
    private String broad;
    private int originPrice;
    private int busType;
    private String smallPic;
    private int type;
    private int virtual;
    private int prizeType;
    private int scene;
    /**
     * Read and written through isPay and setPay; parseInfo never sets it, so it stays false unless
     * a caller does.
     */
    private boolean isPay;
    /**
     * reward and isForbid are likewise left alone by parseInfo.
     */
    private String reward;
    private boolean isForbid;
    private int playTime;
    private int slots;
    private int coin;
    private int jewel;
    private int keepTime;//占座时长
    private int freezeTime;//冷却时间
    private long seatUid;
    private int seat;
    private int roomType;
    private String seatType;
    private String seatPic;
    private int padX;                    //座位图-座位x坐标
    private int padY;                    //座位图-座位Y坐标
    /**
     * Holds one DollBusRoomExt per integer key found under seatMap in the parsed JSON; it stays
     * null until parseInfo meets a non-empty seatMap object or setSeatMap is called, so readers
     * must check for null.
     */
    private Map<Integer, DollBusRoomExt> seatMap;
    private boolean needCheckPhone = false;
    /**
     * stickerImg, floatInfo, logKey, remainSecond and optId are not read by parseInfo and hold
     * only what their setters store.
     */
    private String stickerImg;
    private FloatInfo floatInfo;
    private String logKey;
    private int remainSecond;
    private long optId;
    private int videoType;
    /**
     * Not read by parseInfo; set only through setBusOwners, and the getter returns that same
     * reference.
     */
    private WebpInfo busOwners;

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
    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }
    public String getVideoUrl() {
        return videoUrl;
    }
    /**
     * Declared here among its accessors but filled by parseInfo from the rotate key, defaulting to
     * 0; pushType below is handled the same way.
     */
    private int rotate;
    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }
    private int pushType;
    public int getPushType() {
        return pushType;
    }
    public void setPushType(int pushType) {
        this.pushType = pushType;
    }
    /**
     * Starts at -1, not 0, and parseInfo never writes it, so it stays -1 until setSpecType runs; a
     * check against 0 will not see an unset value.
     */
    private int specType = -1;

    public int getSpecType() {
        return specType;
    }

    public   WebpInfo getBusOwners() {
        return busOwners;
    }

    public void setBusOwners(WebpInfo busOwners) {
        this.busOwners = busOwners;
    }

    public void setSpecType(int specType) {
        this.specType = specType;
    }

    private String imgBusTypeDialog;

    public String getImgBusTypeDialog() {

        return imgBusTypeDialog;
    }

    public void setImgBusTypeDialog(String imgBusTypeDialog) {
        this.imgBusTypeDialog = imgBusTypeDialog;
    }

    private String playDirectionUrl;

    public String getPlayDirectionUrl() {

        return playDirectionUrl;
    }

    public void setPlayDirectionUrl(String playDirectionUrl) {
        this.playDirectionUrl = playDirectionUrl;
    }

    private String  welcomes;
    public String getWelcomes() {
        return welcomes;
    }

    /**
     * Starts as an empty string rather than null and is not touched by parseInfo, so
     * getBusOwnerUrl returns an empty string until set; busOwnerTitle below starts the same way.
     */
    private  String busOwnerUrl = "";

    public String getBusOwnerUrl() {
        return busOwnerUrl;
    }

    public void setBusOwnerUrl(String busOwnerUrl) {
        this.busOwnerUrl = busOwnerUrl;
    }

    private String busOwnerTitle = "";

    public String getBusOwnerTitle() {
        return busOwnerTitle;
    }

    public void setBusOwnerTitle(String busOwnerTitle) {
        this.busOwnerTitle = busOwnerTitle;
    }

    /**
     * Defaults to true, so an instance whose setter is never called reports the week card as open;
     * parseInfo does not change it.
     */
    private boolean hasOpenWeekCard = true;

    public boolean isHasOpenWeekCard() {
        return hasOpenWeekCard;
    }

    public void setHasOpenWeekCard(boolean hasOpenWeekCard) {
        this.hasOpenWeekCard = hasOpenWeekCard;
    }

    public void setWelcomes(String welcomes) {
        this.welcomes = welcomes;
    }

    private int goodsType = 0;

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {

        this.goodsType = goodsType;
    }

    /**
     * Not read by parseInfo; stays 0 unless setHistoryMessageCount is called.
     */
    private int historyMessageCount;

    public int getHistoryMessageCount() {

        return historyMessageCount;
    }

    public int getVideoType() {
        return videoType;
    }
    private boolean isShowQpay;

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

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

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

    public String getLogKey() {
        return logKey;
    }

    public void setLogKey(String logKey) {
        this.logKey = logKey;
    }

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

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getShowBusId() {
        return showBusId;
    }

    public void setShowBusId(int showBusId) {
        this.showBusId = showBusId;
    }

    /**
     * Overwrites each scalar field it lists from object, using optInt, optLong and optString so a
     * missing key gives the fallback instead of throwing, and a number sent as a numeric string is
     * still read. Fields outside the list, such as isPay, coin, jewel, specType, goodsType and the
     * busOwner values, keep what they held. object must not be null, and nothing in this method
     * catches exceptions.
     */
    public void parseInfo(JSONObject object) {
        // busId and showBusId both default to 0 when absent, so a 0 here cannot be told apart from
        // a missing id.
        busId = object.optInt("busId", 0);
        showBusId = object.optInt("showBusId", 0);
        dollId = object.optInt("dollId", 0);
        // String keys fall back to an empty string, so name and cover are not left null by this
        // method when the key is absent.
        name = object.optString("name", "");
        cover = object.optString("cover", "");
        deviceId = object.optInt("deviceId", 0);
        conversationId = object.optString("conversationId", "");
        status = object.optInt("status", 0);
        price = object.optInt("price", 0);
        tag = object.optInt("tag", 0);
        index = object.optInt("index", 0);
        stream1 = object.optString("stream1", "");
        stream2 = object.optString("stream2", "");
        // guideText is filled from stream2Realy and videoUrl from stream1Realy; the JSON keys do
        // not match the field names, so renaming either side must keep this pairing.
        guideText = object.optString("stream2Realy", "");
        videoUrl = object.optString("stream1Realy", "");
        deviceCompany = object.optInt("deviceCompany", 0);
        originPrice = object.optInt("originPrice", 0);
        videoType = object.optInt("videoType", 0);
        busType = object.optInt("busType", 0);
        pushType = object.optInt("pushType", 0);
        smallPic = object.optString("smallPic", "");
        type = object.optInt("type", 0);
        virtual = object.optInt("virtual", 0);
        prizeType = object.optInt("prizeType", 0);
        playTime = object.optInt("playTime", 0);
        slots = object.optInt("slots", 0);
        scene = object.optInt("scene", 0);
        // Unlike the other ints, keepTime falls back to 5 and freezeTime to 3, so a payload
        // carrying neither key yields keepTime 5 and freezeTime 3 rather than 0.
        keepTime = object.optInt("keepTime", 5);
        freezeTime = object.optInt("freezeTime", 3);
        // seatUid is read with optLong, so ids beyond the int range survive; seat and rotate
        // follow as ints.
        seatUid = object.optLong("seatUid", 0);
        seat = object.optInt("seat", 0);
        rotate = object.optInt("rotate", 0);
        roomType = object.optInt("roomType", 0);
        seatType = object.optString("seatType", "");
        // seatPic is read from the imgRoomDialog key, not a key named seatPic.
        seatPic = object.optString("imgRoomDialog", "");
        padX = object.optInt("padX", 0);
        padY = object.optInt("padY", 0);
        // optJSONObject returns null when seatMap is absent or not an object; seatMap then keeps
        // whatever it already held, null on a fresh instance.
        JSONObject seatmapjson = object.optJSONObject("seatMap");
        if(seatmapjson != null){
            // keys() is used through a raw Iterator, so each key is cast back to String.
            Iterator it = seatmapjson.keys();
            while (it.hasNext()){
                String key = (String) it.next();
                // Each value must itself be an object: otherwise optJSONObject yields null, the
                // optInt calls below throw NullPointerException, and since nothing catches it the
                // method ends with the scalar fields already written.
                JSONObject valuejson = seatmapjson.optJSONObject(key);
                // The map is created on the first key only, so an empty seatMap object leaves it
                // null; a map from an earlier call or from setSeatMap is reused, and its old
                // entries stay unless a new key replaces them.
                if(seatMap == null){
                    seatMap= new HashMap<Integer, DollBusRoomExt>();
                }
                // A busId, price or seat missing inside an entry becomes 0.
                DollBusRoomExt dollBusRoomExt = new DollBusRoomExt();
                dollBusRoomExt.setBusId(valuejson.optInt("busId", 0));
                dollBusRoomExt.setPrice(valuejson.optInt("price", 0));
                dollBusRoomExt.setSeat(valuejson.optInt("seat", 0));
                // Keys must be decimal integer strings, since Integer.parseInt throws
                // NumberFormatException otherwise; for example key "3" holding busId 12, price 20
                // and seat 3 is stored under the integer 3 with those three values, and a key
                // already present from an earlier call is overwritten.
                seatMap.put(Integer.parseInt(key), dollBusRoomExt);
            }

        }

    }
}
