// Backend replacement: User endpoints (follow, blacklist, own profile and settings, completing a
// new account, phone binding, lists of fans/follows/visitors, VIP and top-up orders, call prices,
// logout and cancellation, password, certification, invites, points and withdrawals).
package backend;

import backend.BackendServer.Api;
import backend.BackendServer.Fail;
import backend.BackendServer.Reply;
import backend.BackendServer.Req;
import backend.Store.User;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static backend.PublicApi.map;

class UserApi {

    static final int[] PRICES = {10, 20, 30, 50, 80, 100};

    static String identityName(String s) {
        switch (s) {
            case "1": return "已认证";
            case "2": return "认证失败";
            case "3": return "审核中";
            default: return "未认证";
        }
    }

    static String inviteLink(User u) {
        return "https://app.example/invite?code=" + u.invitationCode;
    }

    /** The PNG of a QR code of user id's invite link. */
    static byte[] qrCode(Store s, String id) throws IOException {
        try {
            BitMatrix m = new QRCodeWriter().encode(inviteLink(s.byId(id)), BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 300; x++)
                for (int y = 0; y < 300; y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (WriterException e) {
            throw new IOException(e);
        }
    }

    /** Users on the other side of relation rel: to me (fans) or from me (follows), newest first. */
    static List<User> related(Req q, java.util.Set<String> rel, User me, boolean toMe) {
        List<User> l = new ArrayList<>();
        for (String k : rel) {
            String[] ab = k.split(">");
            User u = q.s.byId(toMe ? ab[0] : ab[1]);
            if (u != null && (toMe ? ab[1] : ab[0]).equals(me.id)) l.add(0, u);
        }
        return l;
    }

    static List<Object> entries(Req q, String kind) {
        User me = q.me();
        List<Object> l = new ArrayList<>();
        for (int i = q.s.ledger.size() - 1; i >= 0; i--) {
            Store.Entry e = q.s.ledger.get(i);
            if (e.user.equals(me.id) && e.kind.equals(kind))
                l.add(map("title", e.desc, "change_desc", e.desc, "add_time", Store.time(e.time), "number", String.valueOf(e.number), "change_add", Store.yes(e.gain)));
        }
        return Store.page(l, q.num("p", 1));
    }

    static Object order(Req q, String kind) {
        User me = q.me();
        if (kind.equals("vip")) PublicApi.vipOption(q.str("id"));
        else PublicApi.diamondOption(q.str("id"));
        String pay = q.str("pay_type");
        if (!pay.equals("1") && !pay.equals("2")) throw new Fail("请选择支付方式");
        Store.Order o = new Store.Order();
        o.id = "LXL" + System.currentTimeMillis() + q.s.nextId();
        o.user = me.id;
        o.kind = kind;
        o.item = q.str("id");
        o.payType = pay;
        q.s.orders.put(o.id, o);
        Map<String, Object> m = map("order_sn", o.id, "alipay", pay.equals("1") ? "out_trade_no=" + o.id + "&subject=" + kind : "",
                "appid", "", "partnerid", "", "prepayid", "", "package", "Sign=WXPay", "noncestr", "", "timestamp", "", "sign", "");
        if (pay.equals("2")) {
            m.put("appid", "wx0000000000000000");
            m.put("partnerid", "1000000000");
            m.put("prepayid", "wx" + o.id);
            m.put("noncestr", o.id);
            m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        }
        return new Reply("下单成功", m);
    }

    static void register(Map<String, Api> r) {
        r.put("User/follow", q -> {
            User me = q.me(), u = q.user("member_id");
            if (u == me) throw new Fail("不能关注自己");
            if ("1".equals(q.str("type"))) {
                q.s.follows.remove(me.id + ">" + u.id);
                return new Reply("取消关注成功", null);
            }
            q.s.follows.add(me.id + ">" + u.id);
            return new Reply("关注成功", null);
        });
        r.put("User/black", q -> {
            User me = q.me(), u = q.user("member_id");
            if (u == me) throw new Fail("不能拉黑自己");
            if ("1".equals(q.str("type"))) {
                q.s.blacks.remove(me.id + ">" + u.id);
                return new Reply("取消拉黑成功", null);
            }
            q.s.blacks.add(me.id + ">" + u.id);
            return new Reply("拉黑成功", null);
        });
        r.put("User/personal_center", q -> {
            User me = q.me();
            Map<String, Object> m = q.s.profile(me, me);
            m.put("is_identity", me.identity);
            m.put("is_identity_name", identityName(me.identity));
            m.put("diamond_num", String.valueOf(me.diamonds));
            return m;
        });
        r.put("User/personal_info", q -> {
            User me = q.me();
            return map("record_number_text", "随机匹配次数：0", "diamond_num", String.valueOf(me.diamonds), "integral_num", String.valueOf(me.integral),
                    "is_voice", me.isVoice, "is_video", me.isVideo, "voice_price", me.voicePrice, "video_price", me.videoPrice, "is_random", me.isRandom,
                    "voice_price_name", me.voicePrice + "聊币/分钟", "video_price_name", me.videoPrice + "聊币/分钟");
        });
        r.put("User/personal_data", q -> {
            User me = q.me();
            // the profile editor keeps an avatar given as a full URL and uploads any other path as a local file
            String photo = me.photo.startsWith("http") ? me.photo : "https://app.example/" + me.photo;
            return map("age", me.age, "height", me.height, "home_town", me.homeTown, "id", me.id, "nick_name", me.nickName, "photo_path", photo,
                    "sex", me.sex, "slogan", me.slogan, "weight", me.weight, "work", me.work);
        });
        r.put("User/edit_personal_data", q -> {
            User me = q.me();
            if (q.p.containsKey("nick_name") && q.str("nick_name").isEmpty()) throw new Fail("昵称不能为空");
            if (!q.str("nick_name").isEmpty()) me.nickName = q.str("nick_name");
            if (!q.str("photo_path").isEmpty()) me.photo = q.str("photo_path");
            if (!q.str("age").isEmpty()) me.age = q.str("age").replace("岁", "");
            if (!q.str("height").isEmpty()) me.height = q.str("height");
            if (!q.str("weight").isEmpty()) me.weight = q.str("weight");
            if (!q.str("work").isEmpty()) me.work = q.str("work");
            if (!q.str("home_town").isEmpty()) me.homeTown = q.str("home_town");
            if (q.p.containsKey("slogan")) me.slogan = q.str("slogan");
            return new Reply("保存成功", null);
        });
        r.put("User/edit_personal_info", q -> {
            User me = q.me();
            if (!q.str("voice_price").isEmpty()) me.voicePrice = q.str("voice_price");
            if (!q.str("video_price").isEmpty()) me.videoPrice = q.str("video_price");
            if (!q.str("is_voice").isEmpty()) me.isVoice = q.str("is_voice");
            if (!q.str("is_video").isEmpty()) me.isVideo = q.str("is_video");
            if (!q.str("is_random").isEmpty()) me.isRandom = q.str("is_random");
            return new Reply("设置成功", null);
        });
        r.put("User/improve_info", q -> {
            User me = q.me();
            if (q.str("nick_name").isEmpty()) throw new Fail("昵称不能为空");
            if (!q.str("sex").equals("1") && !q.str("sex").equals("2")) throw new Fail("请选择性别");
            if (q.str("photo_path").isEmpty()) throw new Fail("请选择头像");
            String code = q.str("invitation_code");
            User inviter = null;
            if (!code.isEmpty()) {
                for (User u : q.s.users.values()) if (!u.deleted && code.equalsIgnoreCase(u.invitationCode)) inviter = u;
                if (inviter == null || inviter == me) throw new Fail("邀请码不存在");
            }
            boolean first = "0".equals(me.sex);
            me.sex = q.str("sex");
            me.nickName = q.str("nick_name");
            me.photo = q.str("photo_path");
            me.age = q.str("age").replace("岁", "");
            me.height = q.str("height");
            me.weight = q.str("weight");
            me.homeTown = q.str("home_town");
            me.work = q.str("work");
            if (inviter != null && first) {
                me.invitedBy = inviter.id;
                int reward = me.sex.equals("1") ? 50 : 30;
                inviter.integral += reward;
                q.s.entry(inviter, "integral", "邀请奖励", reward, true);
            }
            return new Reply("资料已完善", q.s.login(me, q.str("token")));
        });
        r.put("User/binding_mobile", q -> {
            User me = q.me();
            String mobile = q.str("mobile");
            if (!PublicApi.phone(mobile)) throw new Fail("请输入正确的手机号");
            String code = q.s.smsCodes.get(mobile + "/2");
            if (code == null || !code.equals(q.str("sms_code"))) throw new Fail("验证码错误");
            User other = q.s.byMobile(mobile);
            if (other != null && other != me) throw new Fail("该手机号已绑定其他账号");
            q.s.smsCodes.remove(mobile + "/2");
            me.mobile = mobile;
            return new Reply("绑定成功", q.s.login(me, q.str("token")));
        });
        r.put("User/save_user_location", q -> {
            User me = q.me();
            if (!q.str("lat").isEmpty()) me.lat = q.str("lat");
            if (!q.str("lng").isEmpty()) me.lng = q.str("lng");
            if (!q.str("city").isEmpty()) me.city = q.str("city");
            return new Reply("保存成功", null);
        });
        r.put("User/save_user_online_time", q -> {
            q.me().lastActive = System.currentTimeMillis();
            return new Reply("保存成功", null);
        });
        r.put("User/get_black_list", q -> {
            User me = q.me();
            List<Object> l = new ArrayList<>();
            for (User u : related(q, q.s.blacks, me, false)) l.add(q.s.person(u));
            return Store.page(l, q.num("p", 1));
        });
        r.put("User/get_fans_list", q -> {
            User me = q.me();
            List<Object> l = new ArrayList<>();
            for (User u : related(q, q.s.follows, me, true)) {
                Map<String, Object> m = q.s.person(u);
                m.put("is_mutual", Store.yes(q.s.follows(me, u)));
                l.add(m);
            }
            return Store.page(l, q.num("p", 1));
        });
        r.put("User/get_follow_list", q -> {
            User me = q.me();
            List<Object> l = new ArrayList<>();
            for (User u : related(q, q.s.follows, me, false)) {
                Map<String, Object> m = q.s.person(u);
                m.put("is_mutual", Store.yes(q.s.follows(u, me)));
                l.add(m);
            }
            return Store.page(l, q.num("p", 1));
        });
        r.put("User/get_visited_list", q -> {
            User me = q.me();
            boolean toMe = !"1".equals(q.str("type"));
            List<Object> l = new ArrayList<>();
            for (Map.Entry<String, Long> v : q.s.visits.entrySet()) {
                String[] ab = v.getKey().split(">");
                User u = q.s.byId(toMe ? ab[0] : ab[1]);
                if (u == null || !(toMe ? ab[1] : ab[0]).equals(me.id)) continue;
                Map<String, Object> m = q.s.person(u);
                m.put("add_time", Store.time(v.getValue()));
                l.add(0, m);
            }
            return Store.page(l, q.num("p", 1));
        });
        r.put("User/get_visited", q -> {
            User me = q.me();
            List<Object> l = new ArrayList<>();
            int n = 0;
            for (Map.Entry<String, Long> v : q.s.visits.entrySet()) {
                String[] ab = v.getKey().split(">");
                User u = q.s.byId(ab[0]);
                if (u == null || !ab[1].equals(me.id)) continue;
                n++;
                l.add(0, map("member_id", u.id, "nick_name", u.nickName, "photo_path", u.photo));
            }
            return map("count", String.valueOf(n), "list", l.size() > 3 ? l.subList(0, 3) : l);
        });
        r.put("User/get_vip_info", q -> {
            User me = q.me();
            List<Object> l = new ArrayList<>();
            for (String[] v : PublicApi.VIPS) l.add(map("id", v[0], "name", v[1], "money", v[2]));
            return map("photo_path", me.photo, "nick_name", me.nickName,
                    "vip_text", me.vip() ? "会员到期时间：" + Store.day(me.vipUntil) : "您还不是会员", "vip_list", l);
        });
        r.put("User/recharge_vip", q -> order(q, "vip"));
        r.put("User/recharge", q -> order(q, "diamond"));
        r.put("User/get_level_list", q -> {
            User me = q.me();
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < PRICES.length; i++)
                l.add(map("level", String.valueOf(PRICES[i]), "level_name", "Lv" + (i + 1), "diamond_name", PRICES[i] + "聊币/分钟", "is_select", me.level >= i + 1 ? 1 : 0));
            return l;
        });
        r.put("User/cancel_account", q -> {
            User me = q.me();
            me.deleted = true;
            me.mobile = "";
            me.openid = "";
            q.s.tokens.values().removeIf(id -> id.equals(me.id));
            return new Reply("注销成功", null);
        });
        r.put("User/save_login_out", q -> {
            q.me();
            q.s.tokens.remove(q.str("token"));
            return new Reply("退出成功", null);
        });
        r.put("User/edit_password", q -> {
            User me = q.me();
            String pw = q.str("password");
            if (pw.length() < 6) throw new Fail("密码不能少于6位");
            if (!pw.equals(q.str("re_password"))) throw new Fail("两次输入的密码不一致");
            me.password = pw;
            return new Reply("修改成功", null);
        });
        r.put("User/get_authentication_info", q -> {
            User me = q.me();
            return map("nick_id", me.nickId, "nick_name", me.nickName, "photo_path", me.photo, "sex", me.sex,
                    "is_identity", me.identity, "identity_name", identityName(me.identity), "remark", me.remark);
        });
        r.put("User/create_authentication", q -> {
            User me = q.me();
            if (q.str("true_name").isEmpty()) throw new Fail("请输入真实姓名");
            if (!q.str("idcard").matches("\\d{17}[\\dXx]")) throw new Fail("请输入正确的身份证号");
            if (q.str("self_pic").isEmpty() || q.str("head_pic").isEmpty()) throw new Fail("请上传照片");
            me.identity = "3";
            return new Reply("提交成功，请等待审核", null);
        });
        r.put("User/myInviteList", q -> {
            User me = q.me();
            List<Object> mine = new ArrayList<>(), earning = new ArrayList<>(), invite = new ArrayList<>();
            int earned = 0;
            for (Store.Entry e : q.s.ledger) if (e.user.equals(me.id) && e.desc.equals("邀请奖励")) earned += e.number;
            for (User u : q.s.users.values()) {
                if (u.deleted) continue;
                int n = 0, pts = 0;
                for (User x : q.s.users.values()) if (x.invitedBy.equals(u.id)) n++;
                for (Store.Entry e : q.s.ledger) if (e.user.equals(u.id) && e.desc.equals("邀请奖励")) pts += e.number;
                if (n > 0) {
                    earning.add(map("id", u.id, "nick_name", u.nickName, "photo_path", u.photo, "invitation_intgral", String.valueOf(pts)));
                    invite.add(map("id", u.id, "nick_name", u.nickName, "photo_path", u.photo, "invitation_num", String.valueOf(n)));
                }
                if (u.invitedBy.equals(me.id)) mine.add(map("id", u.id, "nick_name", u.nickName, "photo_path", u.photo, "reg_time", Store.time(u.regTime)));
            }
            earning.sort((a, b) -> Integer.parseInt((String) ((Map) b).get("invitation_intgral")) - Integer.parseInt((String) ((Map) a).get("invitation_intgral")));
            invite.sort((a, b) -> Integer.parseInt((String) ((Map) b).get("invitation_num")) - Integer.parseInt((String) ((Map) a).get("invitation_num")));
            return map("id", me.id, "username", me.nickName, "photo_path", me.photo, "invitation_intgral", String.valueOf(earned),
                    "invitation_num", String.valueOf(mine.size()), "my_earning", String.valueOf(earned),
                    "invite_man_rule", "5", "invite_man_once_pay", "10", "invite_man_zong", "15", "invite_men_rule", "3",
                    "recharge_rate", "10%", "withdraw_rate", "5%", "invitation_url", inviteLink(me),
                    "earning_rank", earning, "invite_rank", invite, "my_invite", mine);
        });
        r.put("User/myInviteCode", q -> {
            User me = q.me();
            return map("invitation_url", inviteLink(me), "invitation_code", me.invitationCode,
                    "invitation_code_img", q.s.url + "/uploads/qrcode/" + me.id + ".png", "photo_path", me.photo, "username", me.nickName);
        });
        r.put("User/get_integral", q -> {
            User me = q.me();
            return map("integral_text", "可提现积分：" + me.integral, "alipay_account", me.alipayAccount, "alipay_name", me.alipayName);
        });
        r.put("User/withdraw", q -> {
            User me = q.me();
            int n;
            try {
                n = Integer.parseInt(q.str("integral"));
            } catch (NumberFormatException e) {
                throw new Fail("请输入正确的积分");
            }
            if (n <= 0) throw new Fail("请输入正确的积分");
            if (me.alipayAccount.isEmpty()) throw new Fail("请先绑定支付宝");
            if (n > me.integral) throw new Fail("积分不足");
            me.integral -= n;
            q.s.entry(me, "withdraw", "提现到支付宝 " + me.alipayAccount, n / 10, false); // in 元: 10 points are 1元
            q.s.entry(me, "integral", "积分提现", n, false);
            Map<String, String> w = new LinkedHashMap<>();
            w.put("member_id", me.id);
            w.put("integral", String.valueOf(n));
            w.put("alipay_account", me.alipayAccount);
            q.s.withdrawals.add(w);
            return new Reply("提现申请已提交", null);
        });
        r.put("User/create_ali_pay", q -> {
            User me = q.me();
            if (q.str("alipay_account").isEmpty()) throw new Fail("请输入支付宝账号");
            if (q.str("alipay_name").isEmpty()) throw new Fail("请输入真实姓名");
            me.alipayAccount = q.str("alipay_account");
            me.alipayName = q.str("alipay_name");
            return new Reply("绑定成功", null);
        });
        r.put("User/get_withdraw_list", q -> entries(q, "withdraw"));
        r.put("User/get_recharge_list", q -> entries(q, "recharge"));
        r.put("User/get_money_list", q -> entries(q, "spend"));
        r.put("User/get_integral_list", q -> entries(q, "integral"));
    }
}
