/*
 * Holds a SKU, a transaction ID and an order ID filled in through create. Only the order ID has a
 * getter, and toString prints all three.
 */
package cn.cc.hi.live.pay.billing;

/**
 * 订单信息
 */
public class OrderInfo {
    private String mSkuId;
    private String mOrderId;
    private String mTransactionId;

    public String getOrderId() {
        return mOrderId;
    }

    /**
     * Stores the arguments as given, with no null checks. Mind the parameter order: sku, then
     * transaction ID, then order ID.
     */
    public static OrderInfo create(String skuId, String transactionId, String orderId) {
        OrderInfo orderId1 = new OrderInfo();
        orderId1.mOrderId = orderId;
        orderId1.mSkuId = skuId;
        orderId1.mTransactionId = transactionId;
        return orderId1;
    }

    @Override
    public String toString() {
        return "OrderID{" +
                "mSkuId='" + mSkuId + '\'' +
                ", mOrderId='" + mOrderId + '\'' +
                ", mTransactionId='" + mTransactionId + '\'' +
                '}';
    }
}
