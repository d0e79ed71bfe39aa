/*
 * Gson model shared by two replies: the user's order list, and a single order's detail, which
 * Fm1DetailActivity reads as the first element of my_paidan. Each MyOrderList carries id, order
 * number, time, buyer, phone, address, money, year, month and state fields, all as Strings. The
 * screens that show yongjin and zongjia turn them into numbers with Float.parseFloat.
 */
package com.welvoza.malt.domain;

import java.util.ArrayList;

/**
 * 我的派单，也是订单详情的结果
 */
public class MyOrderResult extends BaseResult {
    /**
     * Null when the reply has no my_paidan key. Callers read it only after error equals "0".
     */
    private ArrayList<MyOrderList> my_paidan;

    public ArrayList<MyOrderList> getMy_paidan() {
        return my_paidan;
    }

    /**
     * 一个订单
     */
    public static class MyOrderList {
        private String id;
        private String dingdanhao;// 订单号
        private String inputtime;// 下单时间
        private String phone;// 下单人电话
        private String shouhuo;// 收货地址
        private String name;// 下单人
        private String yongjin;// 佣金
        private String zongjia;// 总价
        private String nian;// 年
        private String yue;// 月
        private String ddzhuangtai;// 订单状态

        public String getId() {
            return id;
        }

        public String getDingdanhao() {
            return dingdanhao;
        }

        public String getInputtime() {
            return inputtime;
        }

        public String getPhone() {
            return phone;
        }

        public String getShouhuo() {
            return shouhuo;
        }

        public String getName() {
            return name;
        }

        public String getYongjin() {
            return yongjin;
        }

        public String getZongjia() {
            return zongjia;
        }

        public String getNian() {
            return nian;
        }

        public String getYue() {
            return yue;
        }

        public String getDdzhuangtai() {
            return ddzhuangtai;
        }
    }
}
