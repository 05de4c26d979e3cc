/*
 * Recharge catalogue: diamond balance, recharged flag and products, each with a numeric price,
 * display price_str, outer_id, amount and bonus.
 */
package cn.cc.hi.live.net.data;

import java.util.List;

public class PayProductInfo {

    public long diamond_balance;

    public int recharged;

    public List<ProductsBean> products;

    public static class ProductsBean {

        public double price;

        public long id;

        public String price_str;

        public String outer_id;

        public long get_amount;

        public long get_bonus;
    }
}
