// Backend replacement: the in-memory state of the stand-in backend (accounts, tokens, profiles,
// follows, blacklists, reports, unlocks, visits, coins, VIP, albums, dynamics, gifts, orders,
// ledger...) with a few seeded users, and the views that turn it into the beans the app reads.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class Store {

    public static class User {
        public String id, nickId, mobile = "", password = "", openid = "", sex = "0";
        public String nickName = "", photo = "", age = "", height = "", weight = "", work = "", homeTown = "", slogan = "";
        public String emUser, emPassword, lat = "35.065282", lng = "118.326443", city = "";
        public String wechat = "", wechatCode = "", wechatPending = "";
        public String identity = "0", identityName = "", remark = "";
        public String isVoice = "2", isVideo = "2", isRandom = "1", voicePrice = "10", videoPrice = "20";
        public String unlockMoney = "20", invitationCode, invitedBy = "", alipayAccount = "", alipayName = "";
        public int diamonds, integral, level = 1;
        public long vipUntil, regTime, lastActive;
        public boolean deleted;

        public boolean vip() {
            return vipUntil > System.currentTimeMillis();
        }
    }

    public static class Dynamic {
        public String id, owner, content, type, location;
        public List<String> urls = new ArrayList<>();
        public long time;
        public Set<String> likes = new LinkedHashSet<>();
    }

    public static class Photo {
        public String id, owner, url, type = "0";
        public Set<String> viewedBy = new LinkedHashSet<>();
    }

    /** A money or points movement: kind recharge, spend, integral, withdraw. */
    public static class Entry {
        public String user, kind, desc;
        public int number;
        public boolean gain;
        public long time;
    }

    public static class Order {
        public String id, user, kind, item, payType;
        public boolean paid;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> tokens = new LinkedHashMap<>();
    /** Issued SMS codes by "mobile/type". */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    public final Set<String> follows = new LinkedHashSet<>(); // "from>to"
    public final Set<String> blacks = new LinkedHashSet<>(); // "from>to"
    public final Map<String, Long> unlocks = new LinkedHashMap<>(); // "man>woman" -> time
    public final List<String[]> vipUnlocks = new ArrayList<>(); // {man, day}
    public final Map<String, Long> visits = new LinkedHashMap<>(); // "viewer>viewed" -> last time
    public final List<Map<String, String>> reports = new ArrayList<>();
    public final Map<String, Dynamic> dynamics = new LinkedHashMap<>();
    public final Map<String, Photo> photos = new LinkedHashMap<>();
    public final Map<String, Map<String, Integer>> giftsReceived = new LinkedHashMap<>(); // user -> gift -> n
    public final List<Entry> ledger = new ArrayList<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final List<Map<String, String>> withdrawals = new ArrayList<>();
    public final List<Map<String, String>> comments = new ArrayList<>();
    public final List<String> marquee = new ArrayList<>();
    public String appVersion = "1";
    /** This backend's own address, for the files it serves itself (the invite QR codes). */
    public String url;
    private int nextId = 10001, nextThing = 1;
    private final Random random = new Random();

    public Store() {
        seed();
    }

    // ---- accounts ----

    public User newUser(String sex) {
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.nickId = "8" + u.id;
        u.sex = sex;
        u.emUser = "lxl" + u.id;
        u.emPassword = "pw" + u.id;
        u.invitationCode = "YQ" + u.id;
        u.regTime = u.lastActive = System.currentTimeMillis();
        users.put(u.id, u);
        return u;
    }

    public User byId(String id) {
        User u = users.get(id);
        return u == null || u.deleted ? null : u;
    }

    public User byToken(String token) {
        String id = token == null || token.isEmpty() ? null : tokens.get(token);
        User u = id == null ? null : byId(id);
        if (u != null) u.lastActive = System.currentTimeMillis();
        return u;
    }

    public User byMobile(String mobile) {
        for (User u : users.values()) if (!u.deleted && mobile.equals(u.mobile)) return u;
        return null;
    }

    public User byEm(String em) {
        for (User u : users.values()) if (!u.deleted && em.equals(u.emUser)) return u;
        return null;
    }

    public String issueToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.id);
        return t;
    }

    public String issueSms(String mobile, String type) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(mobile + "/" + type, code);
        return code;
    }

    /** The code last issued to this phone (for any type), or null. */
    public String smsCode(String mobile) {
        String c = smsCodes.get(mobile + "/1");
        return c != null ? c : smsCodes.get(mobile + "/2");
    }

    public String nextId() {
        return String.valueOf(nextThing++);
    }

    // ---- relations ----

    public boolean follows(User a, User b) {
        return follows.contains(a.id + ">" + b.id);
    }

    public boolean blocks(User a, User b) {
        return blacks.contains(a.id + ">" + b.id);
    }

    public boolean unlocked(User man, User woman) {
        return unlocks.containsKey(man.id + ">" + woman.id);
    }

    public int countTo(Set<String> rel, User u) {
        int n = 0;
        for (String r : rel) if (r.endsWith(">" + u.id) && byId(r.substring(0, r.indexOf('>'))) != null) n++;
        return n;
    }

    public int countFrom(Set<String> rel, User u) {
        int n = 0;
        for (String r : rel) if (r.startsWith(u.id + ">") && byId(r.substring(r.indexOf('>') + 1)) != null) n++;
        return n;
    }

    /** VIP unlock chances left today (3 a day). */
    public int vipChances(User u) {
        if (!u.vip()) return 0;
        int used = 0;
        for (String[] v : vipUnlocks) if (v[0].equals(u.id) && v[1].equals(day(System.currentTimeMillis()))) used++;
        return Math.max(0, 3 - used);
    }

    public void entry(User u, String kind, String desc, int number, boolean gain) {
        Entry e = new Entry();
        e.user = u.id;
        e.kind = kind;
        e.desc = desc;
        e.number = number;
        e.gain = gain;
        e.time = System.currentTimeMillis();
        ledger.add(e);
    }

    /** Completes an order as the pay notification would (the pay stand-ins never do). */
    public void markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.paid) return;
        o.paid = true;
        User u = byId(o.user);
        if ("vip".equals(o.kind)) {
            Map<String, Object> v = PublicApi.vipOption(o.item);
            long base = Math.max(u.vipUntil, System.currentTimeMillis());
            u.vipUntil = base + 86400000L * ((Number) v.get("days")).intValue();
            entry(u, "recharge", "购买会员 " + v.get("name"), ((Number) v.get("money")).intValue(), true);
        } else {
            Map<String, Object> t = PublicApi.diamondOption(o.item);
            int n = Integer.parseInt((String) t.get("diamond_num")) + Integer.parseInt((String) t.get("diamond_give"));
            u.diamonds += n;
            entry(u, "recharge", "充值聊币", n, true);
        }
    }

    // ---- views ----

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    static String day(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    static String yes(boolean b) {
        return b ? "1" : "0";
    }

    static double distanceKm(User a, User b) {
        try {
            double la1 = Math.toRadians(Double.parseDouble(a.lat)), la2 = Math.toRadians(Double.parseDouble(b.lat));
            double dl = Math.toRadians(Double.parseDouble(b.lng) - Double.parseDouble(a.lng));
            double c = Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dl);
            return 6371 * Math.acos(Math.max(-1, Math.min(1, c)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean online(User u) {
        return System.currentTimeMillis() - u.lastActive < 10 * 60000L;
    }

    /** The short person fields shared by every list of users. */
    public Map<String, Object> person(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("member_id", u.id);
        m.put("nick_id", u.nickId);
        m.put("nick_name", u.nickName);
        m.put("username", u.nickName);
        m.put("photo_path", u.photo);
        m.put("sex", u.sex);
        m.put("age", u.age);
        m.put("is_vip", yes(u.vip()));
        m.put("vip_time", u.vip() ? day(u.vipUntil) : "");
        m.put("is_identity", "1".equals(u.identity) ? "1" : "0");
        m.put("achor_level", String.valueOf(u.level));
        return m;
    }

    /** A user as seen by viewer: the union of the profile beans' fields. */
    public Map<String, Object> profile(User u, User viewer) {
        Map<String, Object> m = person(u);
        boolean unlocked = unlocked(viewer, u);
        double km = distanceKm(viewer, u);
        m.put("height", u.height);
        m.put("weight", u.weight);
        m.put("work", u.work);
        m.put("home_town", u.homeTown);
        m.put("slogan", u.slogan);
        m.put("emchat_username", u.emUser);
        m.put("emchat_password", "");
        m.put("lat", u.lat);
        m.put("lng", u.lng);
        m.put("distance", km);
        m.put("distance_text", String.format("%.1fkm", km));
        m.put("online", yes(online(u)));
        m.put("online_text", online(u) ? "在线" : "离线");
        m.put("man_is_vip", yes(viewer.vip()));
        m.put("is_unlock", yes(unlocked));
        m.put("is_unlock_num", yes(vipChances(viewer) > 0));
        m.put("unlock_money", u.unlockMoney);
        m.put("unlock_time", "24");
        m.put("unlock_text", "解锁后可查看TA的微信并免费聊天");
        m.put("is_unlock_text", unlocked ? "已解锁" : "未解锁");
        m.put("wechat", unlocked || viewer == u ? u.wechat : "");
        m.put("wechat_processing", u.wechat.isEmpty() ? "对方暂未填写微信" : "解锁后可见");
        m.put("follow_num", String.valueOf(countFrom(follows, u)));
        m.put("fans_num", String.valueOf(countTo(follows, u)));
        m.put("is_follow", follows(viewer, u) ? 1 : 0);
        m.put("is_black", blocks(viewer, u) ? 1 : 0);
        m.put("is_black_he", blocks(u, viewer) ? 1 : 0);
        m.put("is_voice", u.isVoice);
        m.put("is_video", u.isVideo);
        m.put("voice_price", u.voicePrice);
        m.put("video_price", u.videoPrice);
        m.put("voice_diamond_text", u.voicePrice + "聊币/分钟");
        m.put("video_diamond_text", u.videoPrice + "聊币/分钟");
        m.put("rate", "100%");
        List<Map<String, Object>> gifts = new ArrayList<>();
        Map<String, Integer> got = giftsReceived.get(u.id);
        if (got != null) for (Map.Entry<String, Integer> g : got.entrySet()) {
            Map<String, Object> gm = new LinkedHashMap<>();
            gm.put("gift_id", g.getKey());
            gm.put("total_number", String.valueOf(g.getValue()));
            gm.put("pic", PublicApi.gift(g.getKey()).get("pic"));
            gifts.add(gm);
        }
        m.put("gift_list", gifts);
        return m;
    }

    public Map<String, Object> login(User u, String token) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("token", token);
        m.put("sex", Integer.parseInt(u.sex));
        m.put("id", u.id);
        m.put("emchat_username", u.emUser);
        m.put("emchat_password", u.emPassword);
        m.put("nick_name", u.nickName);
        m.put("photo_path", u.photo);
        m.put("username", u.mobile);
        return m;
    }

    public Map<String, Object> dynamic(Dynamic d, User viewer) {
        User o = byId(d.owner);
        Map<String, Object> m = person(o);
        m.put("id", d.id);
        m.put("member_id", o.id);
        m.put("content", d.content);
        m.put("add_time", time(d.time));
        m.put("location", d.location);
        m.put("img_url_type", d.type);
        m.put("img_url_arr", d.urls);
        m.put("img_url_arr_thumb", d.urls.isEmpty() ? "" : d.urls.get(0));
        m.put("img_url", String.join(",", d.urls));
        m.put("is_zan", yes(d.likes.contains(viewer.id)));
        m.put("zan_num", String.valueOf(d.likes.size()));
        return m;
    }

    /** Page p (from 1) of 10. */
    static <T> List<T> page(List<T> all, int p) {
        int from = Math.max(0, (p - 1) * 10);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + 10, all.size())));
    }

    // ---- seed ----

    private User seedUser(String sex, String name, String age, String town, String work, int diamonds) {
        User u = newUser(sex);
        u.mobile = "1380000" + u.id.substring(1);
        u.password = "123456";
        u.nickName = name;
        u.age = age;
        u.height = "2".equals(sex) ? "165cm" : "178cm";
        u.weight = "2".equals(sex) ? "48kg" : "70kg";
        u.homeTown = town;
        u.work = work;
        u.slogan = "你好，很高兴认识你";
        u.photo = "uploads/avatar/" + u.id + ".jpg";
        u.diamonds = diamonds;
        u.identity = "1";
        u.lastActive = System.currentTimeMillis() - (nextId % 3) * 3600000L;
        return u;
    }

    private void seedDynamic(User u, String content, String... urls) {
        Dynamic d = new Dynamic();
        d.id = nextId();
        d.owner = u.id;
        d.content = content;
        d.type = "0";
        d.location = u.homeTown;
        for (String s : urls) d.urls.add(s);
        d.time = System.currentTimeMillis() - 3600000L * dynamics.size();
        dynamics.put(d.id, d);
    }

    private void seedPhoto(User u, String type) {
        Photo p = new Photo();
        p.id = nextId();
        p.owner = u.id;
        p.type = type;
        p.url = "uploads/album/" + u.id + "_" + p.id + ".jpg";
        photos.put(p.id, p);
    }

    private void seed() {
        String[][] women = {{"小雨", "22", "上海", "设计师"}, {"晴天", "24", "北京", "教师"}, {"安安", "21", "杭州", "学生"},
                {"Luna", "26", "深圳", "模特"}, {"糖糖", "23", "成都", "护士"}, {"七七", "25", "临沂", "主播"}};
        String[][] men = {{"阿杰", "28", "上海", "工程师"}, {"大卫", "30", "北京", "律师"}, {"小凯", "26", "临沂", "销售"}, {"老王", "35", "广州", "老板"}};
        int i = 0;
        for (String[] w : women) {
            User u = seedUser("2", w[0], w[1], w[2], w[3], 0);
            u.wechat = "wx_" + u.id;
            u.unlockMoney = String.valueOf(20 + 10 * (i % 3));
            u.level = 1 + i % 5;
            u.integral = 100 * (i + 1);
            seedPhoto(u, "0");
            seedPhoto(u, "0");
            seedPhoto(u, "1");
            seedDynamic(u, "今天天气真好，出来走走", "uploads/dynamic/" + u.id + "_1.jpg", "uploads/dynamic/" + u.id + "_2.jpg");
            i++;
        }
        for (String[] w : men) {
            User u = seedUser("1", w[0], w[1], w[2], w[3], 50 * (++i));
            seedDynamic(u, "周末去爬山了", "uploads/dynamic/" + u.id + "_1.jpg");
        }
        users.get("10007").vipUntil = System.currentTimeMillis() + 30 * 86400000L;
        follows.add("10007>10001");
        follows.add("10008>10001");
        follows.add("10001>10007");
        dynamics.values().iterator().next().likes.add("10007");
        marquee.add("<font color='#FF5A5A'>阿杰</font> 送给 <font color='#FF5A5A'>小雨</font> 一束玫瑰");
    }
}
