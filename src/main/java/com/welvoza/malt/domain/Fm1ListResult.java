/*
 * Gson model for the order-grab list reply: BaseResult's error and msg plus list_qiangdan, the
 * orders waiting to be grabbed. Every field of an entry, distance and money amounts included, is
 * kept as a String, so callers parse numbers themselves.
 */
package com.welvoza.malt.domain;

import java.util.ArrayList;

/**
 * 抢单列表
 */
public class Fm1ListResult extends BaseResult {
    /**
     * Null when the reply has no list_qiangdan key, since Gson leaves missing fields unset.
     */
    private ArrayList<Fm1ListData> list_qiangdan;

    public ArrayList<Fm1ListData> getList_qiangdan() {
        return list_qiangdan;
    }

    /**
     * 等待抢单的订单
     */
    public static class Fm1ListData {
        private String id;
        private String juli;// 距离
        private String inputtime;// 下单时间
        private String dingdanhao;// 订单号
        private String yongjin;// 佣金
        private String zongjia;// 总价

        public String getId() {
            return id;
        }

        public String getJuli() {
            return juli;
        }

        public String getInputtime() {
            return inputtime;
        }

        public String getDingdanhao() {
            return dingdanhao;
        }

        public String getYongjin() {
            return yongjin;
        }

        public String getZongjia() {
            return zongjia;
        }
    }
}
