package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A stand-in for the app's server (http://*.example/api.php?op=...), which can't be had. Written
 * from what the app's screens post and read: it keeps its data in memory (read from a JSON data
 * file, see Data) and computes every answer from it. It answers POST /api.php?op=... for any host
 * name, with form-encoded or multipart bodies, and GET /thumb/... of the head images it stored. The
 * app reaches it through the JVM's http.proxyHost/http.proxyPort, which the caller sets.
 */
public class ApiServer {
    public final Data data;
    private final HttpServer server;
    private final Map<String, byte[]> images = new HashMap<>();
    private final Gson gson = new Gson();

    private ApiServer(Data data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1 on a free port with the data of that JSON text. */
    public static ApiServer start(String json) throws IOException {
        return new ApiServer(new Gson().fromJson(json, Data.class));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] out;
        if (path.startsWith("/thumb/")) {
            out = images.get(path.substring(7));
            ex.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), p, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            Map<String, String> q = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), q);
            out = gson.toJson(answer(q.get("op"), p, files, ex.getRequestHeaders().getFirst("Host")))
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ISO-8859-1 maps each byte to one char, so a file's bytes come back unchanged
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary.replace("\"", "")))) {
            int end = part.indexOf("\r\n\r\n");
            int n = part.indexOf("name=\"");
            if (end < 0 || n < 0 || n > end) continue;
            String name = part.substring(n + 6, part.indexOf('"', n + 6));
            byte[] content = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, end).contains("filename=")) files.put(name, content);
            else p.put(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    private JsonObject answer(String op, Map<String, String> p, Map<String, byte[]> files, String host) {
        Data.User u = user(p.get("userid"));
        switch (op == null ? "" : op) {
            case "register": {
                if (byMobile(p.get("mobile")) != null) return error("该手机号已注册");
                int max = 0;
                for (Data.User x : data.users) max = Math.max(max, Integer.parseInt(x.userid));
                u = new Data.User();
                u.userid = String.valueOf(max + 1);
                u.mobile = p.get("mobile");
                u.password = p.get("password");
                u.username = u.nickname = u.sex = u.zhibie = u.zuzhi = u.xuanyan = "";
                u.yue = "0.00";
                data.users.add(u);
                JsonObject r = ok("注册成功");
                r.addProperty("userid", u.userid);
                return r;
            }
            case "login": {
                u = byMobile(p.get("username"));
                if (u == null || !u.password.equals(p.get("password"))) return error("用户名或密码错误");
                JsonObject r = ok("登录成功");
                r.addProperty("userid", u.userid);
                return r;
            }
            case "wl_xinxi":
                if (u == null) return error("用户不存在");
                return pick(ok("获取成功"), u, "username", "nickname", "sex", "mobile", "thumb", "yue", "zhibie",
                        "zuzhi", "xuanyan");
            case "wl_update_mobile":
                Data.User other = byMobile(p.get("mobile"));
                if (other != null && other != u) return error("该手机号已被使用");
                // fall through: stored like the other fields
            case "wl_update_username":
            case "wl_update_nickname":
            case "wl_update_sex":
            case "wl_update_zhibie":
            case "wl_update_zuzhi":
            case "wl_update_xuanyan": {
                if (u == null) return error("用户不存在");
                String field = op.substring("wl_update_".length());
                try {
                    Data.User.class.getField(field).set(u, p.get(field));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                return ok("修改成功");
            }
            case "thumb": {
                byte[] image = files.get("upfile");
                if (u == null || image == null) return error("上传失败");
                String name = u.userid + "-" + (images.size() + 1) + ".png";
                images.put(name, image);
                u.thumb = "http://" + host + "/thumb/" + name;
                JsonObject r = ok("上传成功");
                r.addProperty("thumb", u.thumb);
                return r;
            }
            case "yh_update_password":
                if (u == null) return error("用户不存在");
                if ("mima".equals(p.get("model")) && !u.password.equals(p.get("jiupassword"))) return error("原密码错误");
                u.password = p.get("password");
                return ok("密码修改成功");
            case "forget_password":
                u = byMobile(p.get("mobile"));
                if (u == null) return error("该手机号未注册");
                u.password = p.get("newpassword");
                return ok("密码重置成功");
            case "fankui": {
                if (p.get("content") == null || p.get("content").isEmpty()) return error("反馈内容不能为空");
                Data.Feedback f = new Data.Feedback();
                f.username = p.get("username");
                f.content = p.get("content");
                data.feedback.add(f);
                return ok("反馈成功，谢谢您的意见");
            }
            case "tixian": {
                if (u == null) return error("用户不存在");
                BigDecimal money, yue = new BigDecimal(u.yue);
                try {
                    money = new BigDecimal(p.get("money"));
                } catch (RuntimeException e) {
                    return error("提现金额有误");
                }
                if (money.signum() <= 0) return error("提现金额有误");
                if (money.compareTo(yue) > 0) return error("余额不足");
                u.yue = yue.subtract(money).setScale(2, RoundingMode.HALF_UP).toPlainString();
                Data.Withdrawal w = new Data.Withdrawal();
                w.userid = u.userid;
                w.username = p.get("username");
                w.zhifubao = p.get("zhifubao");
                w.money = money.toPlainString();
                data.withdrawals.add(w);
                return ok("提现申请已提交");
            }
            case "listqiangdan": {
                JsonArray list = new JsonArray();
                for (Data.Order o : data.orders)
                    if ("1".equals(o.ddzhuangtai))
                        list.add(pick(new JsonObject(), o, "id", "juli", "inputtime", "dingdanhao", "yongjin", "zongjia"));
                JsonObject r = ok("获取成功");
                r.add("list_qiangdan", list);
                return r;
            }
            case "qiangdan": {
                Data.Order o = order(p.get("id"));
                if (o == null || !"1".equals(o.ddzhuangtai)) return error("手慢了，该订单已被抢走");
                o.ddzhuangtai = "2";
                o.paisongid = p.get("paisongid");
                o.qiangtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                return ok("抢单成功");
            }
            case "songdan": {
                JsonArray list = new JsonArray();
                for (Data.Order o : data.orders)
                    if (o.paisongid != null && o.paisongid.equals(p.get("userid"))) {
                        JsonObject item = pick(new JsonObject(), o, "dingdanhao", "shouhuo", "ddzhuangtai", "qiangtime",
                                "paitime", "songtime");
                        if (u != null) pick(item, u, "thumb", "userid");
                        list.add(item);
                    }
                JsonObject r = ok("获取成功");
                r.add("list_songdan", list);
                return r;
            }
            case "wl_my_paidan": {
                JsonArray list = new JsonArray();
                for (Data.Order o : data.orders)
                    if (o.paisongid != null && o.paisongid.equals(p.get("userid"))
                            && ("4".equals(o.ddzhuangtai) || "5".equals(o.ddzhuangtai)))
                        list.add(paidan(o));
                JsonObject r = ok("获取成功");
                r.add("my_paidan", list);
                return r;
            }
            case "dingdanxiangqing": {
                Data.Order o = order(p.get("id"));
                if (o == null) return error("订单不存在");
                JsonArray list = new JsonArray();
                list.add(paidan(o));
                JsonObject r = ok("获取成功");
                r.add("my_paidan", list);
                return r;
            }
            case "wl_my_pinglun": {
                JsonArray list = new JsonArray();
                for (Data.Appraisal a : data.appraisals) {
                    Data.Order o = null;
                    for (Data.Order x : data.orders) if (x.dingdanhao.equals(a.dingdanhao)) o = x;
                    if (o != null && o.paisongid != null && o.paisongid.equals(p.get("userid"))) list.add(gson.toJsonTree(a));
                }
                JsonObject r = ok("获取成功");
                r.add("my_pinglun", list);
                return r;
            }
            case "getuserinfobyidd": {
                if (u == null) return error("用户不存在");
                JsonObject r = pick(ok("获取成功"), u, "thumb", "mobile", "sex", "nickname");
                r.addProperty("gexing", u.xuanyan);
                return r;
            }
            default:
                return error("未知操作");
        }
    }

    // an order as wl_my_paidan and dingdanxiangqing give it: nian and yue are the year and month of inputtime, like "2025" and "3"
    private JsonObject paidan(Data.Order o) {
        JsonObject item = pick(new JsonObject(), o, "id", "dingdanhao", "inputtime", "name", "phone", "shouhuo",
                "yongjin", "zongjia", "ddzhuangtai");
        item.addProperty("nian", o.inputtime.substring(0, 4));
        item.addProperty("yue", String.valueOf(Integer.parseInt(o.inputtime.substring(5, 7))));
        return item;
    }

    // copies the named fields of o into r; a null field (like a missing thumb) stays absent
    private JsonObject pick(JsonObject r, Object o, String... names) {
        JsonObject all = gson.toJsonTree(o).getAsJsonObject();
        for (String n : names) if (all.has(n)) r.add(n, all.get(n));
        return r;
    }

    private Data.User user(String userid) {
        for (Data.User u : data.users) if (u.userid.equals(userid)) return u;
        return null;
    }

    private Data.User byMobile(String mobile) {
        for (Data.User u : data.users) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    private Data.Order order(String id) {
        for (Data.Order o : data.orders) if (o.id.equals(id)) return o;
        return null;
    }

    private static JsonObject ok(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("error", "0");
        r.addProperty("msg", msg);
        return r;
    }

    private static JsonObject error(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("error", "1");
        r.addProperty("msg", msg);
        return r;
    }
}
