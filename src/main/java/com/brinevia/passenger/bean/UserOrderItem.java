/*
 * Represents one line of an order, tied to it by OrderNo, with its own schedule id, date, count,
 * status code and name, and cancel time. Its schedule date can be read in two forms: getSchDate
 * passes the stored string through DateUtils.convertDateIgnoreYear, and getSchDateAll passes it
 * through DateUtils.convertDate and logs the result. The other getters, including getCancelTime,
 * return values as set.
 */
package com.brinevia.passenger.bean;

import com.brinevia.common.DebugConfig;
import com.brinevia.utils.DateUtils;

public class UserOrderItem {
    private int OrderDetailId;
    private int OrderNo;
    private String SchForSaleId;
    private String SchDate;
    /**
     * Count is this item's own quantity; UserOrderDetail.TotalCount is set separately and is not
     * derived from it.
     */
    private int Count;
    private int Status;
    private String StatusName;
    private String CancelTime;

    /**
     * All eight values are positional, and there is no no-argument constructor.
     */
    public UserOrderItem(int orderDetailId, int orderNo, String schForSaleId, String schDate, int count, int status, String statusName, String cancelTime) {
        OrderDetailId = orderDetailId;
        OrderNo = orderNo;
        SchForSaleId = schForSaleId;
        SchDate = schDate;
        Count = count;
        Status = status;
        StatusName = statusName;
        CancelTime = cancelTime;
    }

    public int getOrderDetailId() {
        return OrderDetailId;
    }

    public void setOrderDetailId(int orderDetailId) {
        OrderDetailId = orderDetailId;
    }

    public int getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(int orderNo) {
        OrderNo = orderNo;
    }

    public String getSchForSaleId() {
        return SchForSaleId;
    }

    public void setSchForSaleId(String schForSaleId) {
        SchForSaleId = schForSaleId;
    }

    /**
     * Converted on each call; the field itself keeps the raw string that toString prints.
     */
    public String getSchDate() {
        return DateUtils.convertDateIgnoreYear(SchDate);
    }

    /**
     * Logs through DebugConfig.Log.v with the tag getSchDateAll before returning, so every call
     * writes one verbose log entry holding the converted date.
     */
    public String getSchDateAll() {
        String convertDate = DateUtils.convertDate(SchDate);
        DebugConfig.Log.v("getSchDateAll",convertDate);
        return convertDate;
    }

    public void setSchDate(String schDate) {
        SchDate = schDate;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getStatusName() {
        return StatusName;
    }

    public void setStatusName(String statusName) {
        StatusName = statusName;
    }

    public String getCancelTime() {
        return CancelTime;
    }

    public void setCancelTime(String cancelTime) {
        CancelTime = cancelTime;
    }

    @Override
    public String toString() {
        return "UserOrderItem{" +
                "OrderDetailId=" + OrderDetailId +
                ", OrderNo=" + OrderNo +
                ", SchForSaleId='" + SchForSaleId + '\'' +
                ", SchDate='" + SchDate + '\'' +
                ", Count=" + Count +
                ", Status=" + Status +
                ", StatusName='" + StatusName + '\'' +
                ", CancelTime='" + CancelTime + '\'' +
                '}';
    }
}
