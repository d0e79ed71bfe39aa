/*
 * Gson model for the reply that lists the user's reviews. my_pinglun holds one Appraise per review
 * with its order number, text, three separate scores for speed, service and product, and the
 * review time. Scores stay as Strings, so any arithmetic on them needs parsing first.
 */
package com.welvoza.malt.domain;

import java.util.ArrayList;

/**
 * 我的评价
 */
public class MyAPpraiseResult extends BaseResult {
    private ArrayList<Appraise> my_pinglun;

    public ArrayList<Appraise> getMy_pinglun() {
        return my_pinglun;
    }

    /**
     * 一条评价
     */
    public static class Appraise {
        private String dingdanhao;// 订单号
        private String pingjia;// 评价内容
        private String psudu;// 速度评分
        private String pfuwu;// 服务评分
        private String pchanp;// 产品评分
        private String inputtime;// 评价时间

        public String getDingdanhao() {
            return dingdanhao;
        }

        public String getPingjia() {
            return pingjia;
        }

        public String getPsudu() {
            return psudu;
        }

        public String getPfuwu() {
            return pfuwu;
        }

        public String getPchanp() {
            return pchanp;
        }

        public String getInputtime() {
            return inputtime;
        }
    }
}
