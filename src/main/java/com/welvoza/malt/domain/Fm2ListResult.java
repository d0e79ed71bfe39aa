/*
 * Gson model for the delivery list reply. list_songdan holds deliveries, each with address, order
 * number, state code, the times of grabbing, dispatch and delivery, and the courier's thumb and
 * id, all as Strings. Entries are Serializable so one can travel as an Intent extra to the
 * delivery detail screen, and toString prints every field by name.
 */
package com.welvoza.malt.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 送单列表
 */
public class Fm2ListResult extends BaseResult {
    /**
     * Null when the reply has no list_songdan key.
     */
    private ArrayList<Fm2ListData> list_songdan;

    public ArrayList<Fm2ListData> getList_songdan() {
        return list_songdan;
    }

    /**
     * 送单，作为Intent的extra传给送单详情
     */
    public static class Fm2ListData implements Serializable {
        private String shouhuo;// 收货地址
        private String dingdanhao;// 订单号
        /**
         * Raw state code; screens turn it into text with OrderStateUtils.getStateString.
         */
        private String ddzhuangtai;// 订单状态
        private String qiangtime;// 抢单时间
        private String paitime;// 派送时间
        private String songtime;// 送达时间
        private String thumb;// 派送员头像
        private String userid;// 派送员id

        public String getShouhuo() {
            return shouhuo;
        }

        public String getDingdanhao() {
            return dingdanhao;
        }

        public String getDdzhuangtai() {
            return ddzhuangtai;
        }

        public String getQiangtime() {
            return qiangtime;
        }

        public String getPaitime() {
            return paitime;
        }

        public String getSongtime() {
            return songtime;
        }

        public String getThumb() {
            return thumb;
        }

        public String getUserid() {
            return userid;
        }

        @Override
        public String toString() {
            return "Fm2ListData{shouhuo=" + shouhuo + ", dingdanhao=" + dingdanhao + ", ddzhuangtai=" + ddzhuangtai
                    + ", qiangtime=" + qiangtime + ", paitime=" + paitime + ", songtime=" + songtime
                    + ", thumb=" + thumb + ", userid=" + userid + "}";
        }
    }
}
