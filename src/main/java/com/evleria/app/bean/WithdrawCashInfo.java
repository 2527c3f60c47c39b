/*
 * Holds withdrawal details in two groups of fields: account state (follow, bind and certification
 * flags, withdrawable amount, follow URL and limit text) and one withdrawal record (time, amount,
 * remark). parseInfo fills only the first group and parseRecord only the second, so an instance
 * filled by one leaves the other group at its Java defaults. Every key is read with an opt method,
 * so a missing key yields a fallback value instead of an exception.
 */
package com.evleria.app.bean;

import com.evleria.app.utils.TimeUtils;

import java.io.Serializable;

import org.json.JSONObject;

/***
 * 提现详情
 * <p>
 */
public class WithdrawCashInfo implements Serializable {

  /**
   * 微信是否关注,是否绑定，是否实名认证，
   * 可提现余额，提现条件
   */
  private boolean followFlag, isBind, certificationFlag;
  private double WithdrawCashTotal;
  private String followUrl;
  private String withdrawLimitDec;

  /**
   * 提现记录时间，提现数量，备注
   */
  private long recordTime;
  private int recordCount;
  private String recordContent;

  public String getWithdrawLimitDec() {
    return withdrawLimitDec;
  }

  public long getRecordTime() {
    return recordTime;
  }

  public String getRecordContent() {
    return recordContent;
  }

  public int getRecordCount() {
    return recordCount;
  }

  public boolean isCertificationFlag() {
    return certificationFlag;
  }

  public void setCertificationFlag(boolean certificationFlag) {
    this.certificationFlag = certificationFlag;
  }

  public double getWithdrawCashTotal() {
    return WithdrawCashTotal;
  }

  public void setWithdrawCashTotal(double withdrawCashTotal) {
    WithdrawCashTotal = withdrawCashTotal;
  }

  public void setWithdrawLimitDec(String withdrawLimitDec) {
    this.withdrawLimitDec = withdrawLimitDec;
  }

  public void setRecordTime(long recordTime) {
    this.recordTime = recordTime;
  }

  public void setRecordContent(String recordContent) {
    this.recordContent = recordContent;
  }

  public void setRecordCount(int recordCount) {
    this.recordCount = recordCount;
  }

  public boolean isBind() {
    return isBind;
  }

  public void setBind(boolean bind) {
    isBind = bind;
  }

  public boolean isFollowFlag() {
    return followFlag;
  }

  public void setFollowFlag(boolean followFlag) {
    this.followFlag = followFlag;
  }

  public String getFollowUrl() {
    return followUrl;
  }

  public void setFollowUrl(String followUrl) {
    this.followUrl = followUrl;
  }

  public void parseInfo(JSONObject object) {
    followFlag = object.optBoolean("followFlag", false);
    followUrl = object.optString("followUrl", "");

    // The JSON key is boundFlag, not isBind; an absent or non-boolean value gives false.
    isBind = object.optBoolean("boundFlag", false);
    certificationFlag = object.optBoolean("certificationFlag", false);
    WithdrawCashTotal = object.optDouble("amount", 0);
    withdrawLimitDec = object.optString("withdrawDesc", "");
  }

  public void parseRecord(JSONObject object) {
    // A record without withdrawTime is stamped with TimeUtils.getCurrentTimeInLong() at parse
    // time.
    recordTime = object.optLong("withdrawTime", TimeUtils.getCurrentTimeInLong());
    // optInt truncates a fractional JSON number, so 12.5 becomes 12; an absent key gives 0.
    recordCount = object.optInt("withdrawAmt", 0);
    // With no fallback given, org.json returns an empty string for a missing remark.
    recordContent = object.optString("remark");
  }


}
