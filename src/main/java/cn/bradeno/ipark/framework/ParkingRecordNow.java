/*
 * Holds one parking record as public fields with plain accessors; its members match
 * ParkingRecord's one for one, yet the two classes share no common type, so moving data between
 * them means copying each field.
 */
package cn.bradeno.ipark.framework;

public class ParkingRecordNow {

  /**
   * As in ParkingRecord, only isBang, plateNum, state, payNum, unPay and hadPay have setters; the
   * other fields are set by direct assignment.
   */
  public String ticket;
  public String plateNum;// 车牌号
  public String fee;// 停车费用
  public int rightId;
  public int leftId;
  public String parking;// 停车地点
  public String time; // 停车时间
  public String beginTime;
  public String outTime; // 离开时间
  public String state; // 记录状态
  public String payNum;
  public String unPay;
  public String hadPay;
  public String feeStandard;
  public boolean isBang;

  public void setIsBang(boolean isbang) {
    isBang = isbang;
  }

  public void setPlateNum(String num) {
    plateNum = num;
  }

  public void setState(String num) {
    state = num;
  }

  /**
   * Writes hadPay; setUnPayMoney below writes unPay, and both keep the amounts as strings.
   */
  public void setHadPayMoney(String num) {
    hadPay = num;
  }

  public void setUnPayMoney(String num) {
    unPay = num;
  }

  public void setPayNum(String num) {
    payNum = num;
  }

  public String getPlateNum() {
    return plateNum;
  }

  public String getState() {
    return state;
  }

  public String getHadPayMoney() {
    return hadPay;
  }

  public String getUnPayMoney() {
    return unPay;
  }

  public String getPayNum() {
    return payNum;
  }

  public boolean getIsBang() {
    return isBang;
  }

  public String getBeginTime() {
    return beginTime;
  }

  public String getOutTime() {
    return outTime;
  }

  public String getParking() {
    return parking;
  }

  public String getTime() {
    return time;
  }

  /**
   * Returns feeStandard.
   */
  public String getFeedStandard() {
    return feeStandard;
  }

  public String getFee() {
    return fee;
  }

  public String getTicket() {
    return ticket;
  }

  public int getRightId() {
    return rightId;
  }

  public int getLeftId() {
    return leftId;
  }
}
