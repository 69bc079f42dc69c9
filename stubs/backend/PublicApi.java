// Backend replacement: Public (login, SMS codes, lists for pickers, gifts, top-up options, web
// pages), Region, RankList and TimeTask endpoints of the stand-in backend.
package backend;

import backend.BackendServer.Api;
import backend.BackendServer.Fail;
import backend.BackendServer.Reply;
import backend.BackendServer.Req;
import backend.Store.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PublicApi {

    static final String[][] GIFTS = {{"1", "玫瑰", "10"}, {"2", "巧克力", "20"}, {"3", "香水", "50"}, {"4", "钻戒", "100"}, {"5", "跑车", "500"}};
    static final String[][] DIAMONDS = {{"1", "6", "60", "0"}, {"2", "30", "300", "10"}, {"3", "98", "980", "50"}, {"4", "298", "2980", "200"}};
    static final String[][] VIPS = {{"1", "周卡", "18", "7"}, {"2", "月卡", "58", "30"}, {"3", "季卡", "148", "90"}, {"4", "年卡", "398", "365"}};
    static final String[] COMPLAINTS = {"色情低俗", "骚扰辱骂", "虚假资料", "诈骗钱财", "其他"};

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> gift(String id) {
        for (String[] g : GIFTS) if (g[0].equals(id)) return map("id", g[0], "name", g[1], "pic", "uploads/gift/" + g[0] + ".png", "diamond_num", g[2]);
        throw new Fail("礼物不存在");
    }

    static Map<String, Object> diamondOption(String id) {
        for (String[] d : DIAMONDS) if (d[0].equals(id)) return map("id", d[0], "money", d[1], "diamond_num", d[2], "diamond_give", d[3]);
        throw new Fail("充值选项不存在");
    }

    static Map<String, Object> vipOption(String id) {
        for (String[] v : VIPS) if (v[0].equals(id)) return map("id", v[0], "name", v[1], "money", Integer.parseInt(v[2]), "days", Integer.parseInt(v[3]));
        throw new Fail("会员选项不存在");
    }

    static boolean phone(String m) {
        return m.matches("1\\d{10}");
    }

    static String agreement(String type) {
        return "3".equals(type) ? "隐私协议" : "服务协议";
    }

    /** The WebView pages (GET). */
    static String page(String key, Map<String, String> p, Store s) {
        String title = key.endsWith("get_article_info") ? "等级规则说明" : agreement(p.get("type"));
        String body = key.endsWith("get_article_info")
                ? "<p>等级越高，可设置的通话价格越高。等级由收到的礼物和通话时长决定。</p>"
                : "<p>欢迎使用本应用。请在使用前仔细阅读本" + title + "。</p>";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    static void register(Map<String, Api> r) {
        r.put("Public/get_sms_code", q -> {
            String mobile = q.str("mobile");
            if (!phone(mobile)) throw new Fail("请输入正确的手机号");
            String code = q.s.issueSms(mobile, q.str("type").isEmpty() ? "1" : q.str("type"));
            System.out.println("backend: SMS code for " + mobile + " is " + code);
            return new Reply("验证码已发送", null);
        });
        r.put("Public/login", q -> {
            String mobile = q.str("mobile");
            if (!phone(mobile)) throw new Fail("请输入正确的手机号");
            String code = q.s.smsCodes.get(mobile + "/1");
            if (code == null || !code.equals(q.str("sms_code"))) throw new Fail("验证码错误");
            q.s.smsCodes.remove(mobile + "/1");
            User u = q.s.byMobile(mobile);
            if (u == null) {
                u = q.s.newUser("0");
                u.mobile = mobile;
            }
            return located(q, u, "登录成功");
        });
        r.put("Public/account_login", q -> {
            String id = q.str("nick_id");
            User u = q.s.byMobile(id);
            if (u == null) for (User x : q.s.users.values()) if (!x.deleted && (id.equals(x.nickId) || id.equals(x.id))) u = x;
            if (u == null || u.password.isEmpty() || !u.password.equals(q.str("password"))) throw new Fail("账号或密码错误");
            return located(q, u, "登录成功");
        });
        r.put("Public/wechat_login", q -> {
            String openid = q.str("openid");
            if (openid.isEmpty()) throw new Fail("微信授权失败");
            User u = null;
            for (User x : q.s.users.values()) if (!x.deleted && openid.equals(x.openid)) u = x;
            if (u == null) {
                u = q.s.newUser("0");
                u.openid = openid;
            }
            return located(q, u, "登录成功");
        });
        r.put("Public/get_agreement_info", q -> map("title", agreement(q.str("type")),
                "content", "<p>欢迎使用本应用。请在使用前仔细阅读本" + agreement(q.str("type")) + "。</p>"));
        r.put("Public/get_serive_qq", q -> "800012345");
        r.put("Public/version", q -> map("version", q.s.appVersion, "version_link", "https://app.example/download/app.apk"));
        r.put("Public/get_banner_list", q -> {
            List<Object> l = new ArrayList<>();
            l.add(map("img", "uploads/banner/1.jpg", "title", "新人福利", "jump_url", "https://app.example/index.php/Api/Public/get_article_info"));
            l.add(map("img", "uploads/banner/2.jpg", "title", "等级规则", "jump_url", "https://app.example/index.php/Api/Public/get_article_info"));
            return l;
        });
        r.put("Public/get_complaint_type_list", q -> {
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < COMPLAINTS.length; i++) l.add(map("id", String.valueOf(i + 1), "name", COMPLAINTS[i]));
            return l;
        });
        r.put("Public/get_weight_list", q -> {
            List<String> l = new ArrayList<>();
            for (int i = 40; i <= 100; i += 2) l.add(i + "kg");
            return l;
        });
        r.put("Public/get_height_list", q -> {
            List<String> l = new ArrayList<>();
            for (int i = 150; i <= 200; i += 2) l.add(i + "cm");
            return l;
        });
        r.put("Public/get_work_list", q -> {
            String[][] works = {{"互联网", "程序员", "产品经理", "设计师"}, {"教育", "教师", "学生"}, {"医疗", "医生", "护士"}, {"其他", "自由职业", "主播", "销售"}};
            List<Object> l = new ArrayList<>();
            int id = 1;
            for (int i = 0; i < works.length; i++) {
                List<Object> child = new ArrayList<>();
                for (int j = 1; j < works[i].length; j++) child.add(map("id", String.valueOf(100 + id++), "name", works[i][j], "parent_id", String.valueOf(i + 1)));
                l.add(map("name", works[i][0], "child", child));
            }
            return l;
        });
        r.put("Public/get_diamond_option_list", q -> {
            List<Object> l = new ArrayList<>();
            for (String[] d : DIAMONDS) l.add(diamondOption(d[0]));
            return l;
        });
        r.put("Public/get_gift_list", q -> {
            List<Object> l = new ArrayList<>();
            for (String[] g : GIFTS) l.add(gift(g[0]));
            return l;
        });
        r.put("Public/get_all_gift_list", q -> q.s.profile(q.user("member_id"), q.me()).get("gift_list"));
        r.put("Public/get_keywords_list", q -> {
            String[] men = {"你好，可以认识一下吗？", "在干嘛呢？", "周末有空吗？"};
            String[] women = {"你好呀", "很高兴认识你", "可以视频聊聊吗？"};
            List<Object> l = new ArrayList<>();
            for (String k : "1".equals(q.str("type")) ? men : women) l.add(map("keyword", k));
            return l;
        });
        r.put("Public/get_guidance_list", q -> {
            List<Object> l = new ArrayList<>();
            l.add(map("article_name", "如何完善资料", "content", "在「我的」页点击头像即可编辑资料。", "isSelect", false));
            l.add(map("article_name", "如何充值聊币", "content", "在「我的」页点击充值，选择金额后支付。", "isSelect", false));
            l.add(map("article_name", "如何真人认证", "content", "在「我的」页点击认证，按步骤上传照片。", "isSelect", false));
            return l;
        });
        r.put("Region/get_district_code", q -> {
            String[][] regions = {{"北京", "北京"}, {"上海", "上海"}, {"山东", "济南", "青岛", "临沂"}, {"浙江", "杭州", "宁波"}, {"广东", "广州", "深圳"}, {"四川", "成都"}};
            List<Object> l = new ArrayList<>();
            for (String[] p : regions) {
                List<Object> child = new ArrayList<>();
                for (int j = 1; j < p.length; j++) child.add(map("name", p[j]));
                l.add(map("name", p[0], "child", child));
            }
            return l;
        });
        r.put("RankList/rank_list", q -> {
            // 魅力榜 (type 0): women by points earned; 土豪榜 (type 1): men by coins spent; time 0/1/2 = day/week/month.
            boolean charm = !"1".equals(q.str("type"));
            long since = System.currentTimeMillis() - 86400000L * new int[]{1, 7, 30}[Math.max(0, Math.min(2, q.num("time", 0)))];
            List<Object[]> rows = new ArrayList<>();
            for (User u : q.s.users.values()) {
                if (u.deleted || !u.sex.equals(charm ? "2" : "1")) continue;
                int n = 0;
                for (Store.Entry e : q.s.ledger)
                    if (e.user.equals(u.id) && e.time >= since && e.kind.equals(charm ? "integral" : "spend") && e.gain == charm) n += e.number;
                rows.add(new Object[]{u, n});
            }
            Collections.sort(rows, (a, b) -> (Integer) b[1] - (Integer) a[1]);
            List<Object> l = new ArrayList<>();
            for (Object[] row : rows) {
                Map<String, Object> m = q.s.person((User) row[0]);
                m.put("sex", Integer.parseInt(((User) row[0]).sex));
                m.put("rank_num", String.valueOf(row[1]));
                l.add(m);
            }
            return l;
        });
        r.put("TimeTask/horse_race_lamp", q -> {
            q.me();
            List<Object> l = new ArrayList<>();
            for (int i = q.s.marquee.size() - 1; i >= 0 && l.size() < 10; i--) l.add(map("title", q.s.marquee.get(i)));
            return l;
        });
    }

    static Reply located(Req q, User u, String info) {
        if (!q.str("lat").isEmpty()) u.lat = q.str("lat");
        if (!q.str("lng").isEmpty()) u.lng = q.str("lng");
        return new Reply(info, q.s.login(u, q.s.issueToken(u)));
    }
}
