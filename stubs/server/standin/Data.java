package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of ApiServer (the stand-in for the app's server): read from a JSON data file with Gson
 * and kept in memory. Field names are those the app posts and reads.
 */
public class Data {
    public List<User> users = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Appraisal> appraisals = new ArrayList<>();
    public List<Feedback> feedback = new ArrayList<>();
    public List<Withdrawal> withdrawals = new ArrayList<>();

    public static class User {
        // thumb is null while the user has no head image; yue is the balance, like "120.50"
        public String userid, mobile, password, username, nickname, sex, thumb, yue, zhibie, zuzhi, xuanyan;
    }

    public static class Order {
        // name/phone: the customer who ordered; shouhuo: delivery address; paisongid: the courier's userid
        // ddzhuangtai: "1" waiting, "2" grabbed, "3" delivering, "4" done awaiting appraisal, "5" done
        public String id, dingdanhao, inputtime, name, phone, shouhuo, juli, yongjin, zongjia, ddzhuangtai,
                paisongid, qiangtime, paitime, songtime;
    }

    public static class Appraisal {
        public String dingdanhao, pingjia, psudu, pfuwu, pchanp, inputtime;
    }

    public static class Feedback {
        public String username, content;
    }

    public static class Withdrawal {
        public String userid, username, zhifubao, money;
    }
}
