package com.brinevia.common;

/**
 * State of the payment in progress. Static, because the WeChat callback arrives in another
 * activity than the one that started the payment.
 */
public class PayHelper {

    /**
     * Channel: 1 WeChat, 2 Alipay, 3 wallet.
     */
    private static int currentPayWay;
    /**
     * Product: 1 wallet recharge, 2 ticket order, 3 crowd tour, 4 crowd bus.
     */
    private static int currentPayProduct;
    private static boolean payResult;
    private static String payFailDesc = "";

    public static void resetPay() {
        currentPayWay = 0;
        currentPayProduct = 0;
        payResult = false;
        payFailDesc = "";
    }

    public static void setCurrentPayType(int payWay, int payProduct) {
        currentPayWay = payWay;
        currentPayProduct = payProduct;
    }

    public static int getCurrentPayProduct() {
        return currentPayProduct;
    }

    public static void setPayResult(boolean result) {
        payResult = result;
    }

    public static boolean getPayResult() {
        return payResult;
    }

    public static void setPayFailDesc(String desc) {
        payFailDesc = desc;
    }

    public static String getPayFailDesc() {
        return payFailDesc;
    }

    /**
     * Success text for the result screen, e.g. "微信支付成功，购票成功".
     */
    public static String getPaySuccessDesc() {
        String way;
        switch (currentPayWay) {
            case 1:
                way = "微信支付成功，";
                break;
            case 2:
                way = "支付宝支付成功，";
                break;
            case 3:
                way = "钱包支付成功，";
                break;
            default:
                way = "";
                break;
        }
        switch (currentPayProduct) {
            case 1:
                return way + "充值成功";
            case 2:
                return way + "购票成功";
            case 3:
            case 4:
                return way + "众筹支持成功";
            default:
                return "支付成功";
        }
    }
}
