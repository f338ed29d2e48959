/*
 * Bundles a user id, a total money amount, a coupon id and a list of LockItem entries, each
 * pairing a schForSaleId with a count. Values come only from the constructors and setters.
 * totalmoney is stored as given and is not summed from the items here.
 */
package com.brinevia.passenger.bean;

import java.util.List;

/**
 * 锁售/退位，锁位容器
 * */
public class LockSeat {
    /**
     * 用户id
     * */
    private String userid;
    private float totalmoney;
    /**
     * The list passed in is stored by reference, so later changes the caller makes to it show up
     * in this object and in toString.
     */
    private List<LockItem> lockitems;

    private int couponId ;

    /**
     * couponId is the third argument, before the item list. Unlike the crowdfunding beans,
     * getTotalmoney returns the raw float with no Commons.moneyFloatFormat step.
     */
    public LockSeat(String userid, float totalmoney, int couponId ,List<LockItem> lockitems) {
        this.userid = userid;
        this.totalmoney = totalmoney;
        this.lockitems = lockitems;
        this.couponId = couponId ;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public float getTotalmoney() {
        return totalmoney;
    }

    public void setTotalmoney(float totalmoney) {
        this.totalmoney = totalmoney;
    }

    public List<LockItem> getLockitems() {
        return lockitems;
    }

    public void setLockitems(List<LockItem> lockitems) {
        this.lockitems = lockitems;
    }

    @Override
    public String toString() {
        return "LockSeat{" +
                "userid='" + userid + '\'' +
                ", totalmoney=" + totalmoney +
                ", couponId=" + couponId +
                ", lockitems=" + lockitems +
                '}';
    }

    public static class LockItem
    {
        /**
         * 车次与日期。
         * */
        private String schForSaleId;
        /**
         * 要购买的张数
         * */
        private int count;

        /**
         * count is kept as given; nothing here rejects zero or negative values.
         */
        public LockItem(String schForSaleId, int count) {
            this.schForSaleId = schForSaleId;
            this.count = count;
        }

        public String getSchForSaleId() {
            return schForSaleId;
        }

        public void setSchForSaleId(String schForSaleId) {
            this.schForSaleId = schForSaleId;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        @Override
        public String toString() {
            return "LockItem{" +
                    "schForSaleId='" + schForSaleId + '\'' +
                    ", count=" + count +
                    '}';
        }
    }

}
