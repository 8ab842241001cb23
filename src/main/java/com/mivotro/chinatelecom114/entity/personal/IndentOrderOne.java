/*
 * Holds one order's detail. It has fourteen String fields for contact, delivery and dining data
 * plus an array of GoodIndent lines, all with plain accessors, no validation, and null until set.
 */
package com.mivotro.chinatelecom114.entity.personal;

//订单详情
public class IndentOrderOne {
    /**
     * sId names the shop and gId the product; both are kept together so the order can point to
     * either.
     */
    private String sId;//店铺编号
    private String gId;//商品编号
    private String phone;//联系电话
    private String contact;//联系人
    /**
     * The amount is text and is not checked against the sum of the trades.
     */
    private String orderAmount;//订单金额
    private String orderNo;//订单号
    private String authCode;//验证码
    private String date;//配送日期
    private String address;//地址
    private String message;//留言信息
    /**
     * The room, dining date, time and party size fields are plain Strings; this class does not
     * require them to be set together.
     */
    private String roomtype;//包厢类型
    private String dinnerDate;//就餐日期
    private String dinnerTime;//就餐时间
    private String dinnerPersons;//就餐人数
    /**
     * The array is stored and returned as the same object, so edits through getTrades reach this
     * bean; it is null until setTrades is called.
     */
    private GoodIndent[] trades;//商品

    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public String getgId() {
        return gId;
    }

    public void setgId(String gId) {
        this.gId = gId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRoomtype() {
        return roomtype;
    }

    public void setRoomtype(String roomtype) {
        this.roomtype = roomtype;
    }

    public String getDinnerDate() {
        return dinnerDate;
    }

    public void setDinnerDate(String dinnerDate) {
        this.dinnerDate = dinnerDate;
    }

    public String getDinnerTime() {
        return dinnerTime;
    }

    public void setDinnerTime(String dinnerTime) {
        this.dinnerTime = dinnerTime;
    }

    public String getDinnerPersons() {
        return dinnerPersons;
    }

    public void setDinnerPersons(String dinnerPersons) {
        this.dinnerPersons = dinnerPersons;
    }

    public GoodIndent[] getTrades() {
        return trades;
    }

    public void setTrades(GoodIndent[] trades) {
        this.trades = trades;
    }
}
