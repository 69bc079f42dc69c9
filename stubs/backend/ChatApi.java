// Backend replacement: Chat (dialog box, paid messages, gifts, call/gift checks, call comments),
// RealAuth (real-person certification) and ChangeWechat endpoints of the stand-in backend. Chat
// endpoints name the peer by IM username.
package backend;

import backend.BackendServer.Api;
import backend.BackendServer.Fail;
import backend.BackendServer.Reply;
import backend.BackendServer.Req;
import backend.Store.User;

import java.util.LinkedHashMap;
import java.util.Map;

import static backend.PublicApi.map;

class ChatApi {

    static final int MESSAGE_PRICE = 2;

    static User peer(Req q) {
        User u = q.s.byEm(q.str("member_id"));
        if (u == null) u = q.s.byId(q.str("member_id"));
        if (u == null) throw new Fail("用户不存在");
        return u;
    }

    /** Charges man for talking to woman; false when his coins don't reach price. */
    static boolean charge(Req q, User man, User woman, int price, String what) {
        if (man.diamonds < price) return false;
        man.diamonds -= price;
        woman.integral += price;
        q.s.entry(man, "spend", what + " " + woman.nickName, price, false);
        q.s.entry(woman, "integral", what + " " + man.nickName, price, true);
        return true;
    }

    static boolean paidChat(User me, User u) {
        return "1".equals(me.sex) && "2".equals(u.sex);
    }

    static void register(Map<String, Api> r) {
        r.put("Chat/dialog_box", q -> {
            User me = q.me(), u = peer(q);
            Map<String, Object> p = q.s.profile(u, me);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("object_id", u.id);
            m.put("object_sex", u.sex);
            m.put("object_diamond_num", String.valueOf(u.diamonds));
            m.put("object_nick_name", u.nickName);
            m.put("object_photo_path", u.photo);
            m.put("object_emchat_username", u.emUser);
            m.put("object_emchat_password", "");
            m.put("object_nick_id", u.nickId);
            m.put("diamond_num", String.valueOf(me.diamonds));
            m.put("voice_diamond", u.voicePrice);
            m.put("video_diamond", u.videoPrice);
            m.put("voice_price", u.voicePrice);
            m.put("video_price", u.videoPrice);
            m.put("default_diamond", String.valueOf(paidChat(me, u) && !q.s.unlocked(me, u) ? MESSAGE_PRICE : 0));
            m.put("is_voice", u.isVoice);
            m.put("is_video", u.isVideo);
            m.put("is_black", p.get("is_black"));
            m.put("is_black_he", p.get("is_black_he"));
            m.put("is_chat", "1");
            for (String k : new String[]{"unlock_text", "unlock_time", "is_unlock_text", "man_is_vip", "is_identity", "wechat", "wechat_processing", "is_unlock", "is_unlock_num", "unlock_money"})
                m.put(k, p.get(k));
            m.put("member_nick_id", me.nickId);
            m.put("member_id", me.id);
            m.put("nick_name", me.nickName);
            m.put("photo_path", me.photo);
            m.put("emchat_username", me.emUser);
            m.put("emchat_password", me.emPassword);
            return m;
        });
        r.put("Chat/send_message", q -> {
            User me = q.me(), u = peer(q);
            if (q.s.blocks(u, me)) return new Reply("对方已将你拉黑", map("status", 0));
            if (q.s.blocks(me, u)) return new Reply("你已将对方拉黑", map("status", 0));
            if (q.str("content").isEmpty()) return new Reply("消息不能为空", map("status", 0));
            if (paidChat(me, u) && !q.s.unlocked(me, u) && !charge(q, me, u, MESSAGE_PRICE, "私信"))
                return new Reply("聊币不足", map("status", 2));
            return new Reply("发送成功", map("status", 1, "diamond_num", String.valueOf(me.diamonds)));
        });
        r.put("Chat/gifts", q -> {
            User me = q.me(), u = peer(q);
            Map<String, Object> g = PublicApi.gift(q.str("gift_id"));
            if (q.s.blocks(u, me)) return new Reply("对方已将你拉黑", map("status", 0, "diamond_num", String.valueOf(me.diamonds)));
            int price = Integer.parseInt((String) g.get("diamond_num"));
            if (me.diamonds < price) return new Reply("聊币不足", map("status", 2, "diamond_num", String.valueOf(me.diamonds)));
            me.diamonds -= price;
            u.integral += price;
            q.s.entry(me, "spend", "赠送" + g.get("name") + "给 " + u.nickName, price, false);
            q.s.entry(u, "integral", "收到 " + me.nickName + " 的" + g.get("name"), price, true);
            q.s.giftsReceived.computeIfAbsent(u.id, k -> new LinkedHashMap<>()).merge((String) g.get("id"), 1, Integer::sum);
            q.s.marquee.add("<font color='#FF5A5A'>" + me.nickName + "</font> 送给 <font color='#FF5A5A'>" + u.nickName + "</font> " + g.get("name"));
            return new Reply("赠送成功", map("status", 1, "diamond_num", String.valueOf(me.diamonds), "id", g.get("id"), "name", g.get("name"), "pic", g.get("pic")));
        });
        r.put("Chat/verify_woman", q -> {
            User me = q.me(), man = peer(q);
            // type 2: a gift request (is_gift_ask, the message that carries giftId) reached me; it
            // alerts when a woman asks for a listed gift
            if ("2".equals(q.str("type"))) {
                PublicApi.gift(q.str("gift_id"));
                return map("status", "2".equals(man.sex) ? "1" : "0");
            }
            int price = Integer.parseInt("1".equals(q.str("type")) ? me.videoPrice : me.voicePrice);
            return map("status", charge(q, man, me, price, "1".equals(q.str("type")) ? "视频通话" : "语音通话") ? "1" : "0");
        });
        r.put("Chat/comment", q -> {
            User me = q.me();
            if (q.str("order_sn").isEmpty()) throw new Fail("通话记录不存在");
            Map<String, String> c = new LinkedHashMap<>();
            c.put("member_id", me.id);
            c.put("order_sn", q.str("order_sn"));
            c.put("comment_status", q.str("comment_status"));
            q.s.comments.add(c);
            return new Reply("评价成功", null);
        });
        r.put("RealAuth/verify_face", q -> {
            q.me();
            if (q.str("img_url_a").isEmpty()) throw new Fail("请上传照片");
            return new Reply("验证通过", null);
        });
        r.put("RealAuth/create_real_authentication", q -> {
            User me = q.me();
            if (q.str("img_url_a").isEmpty() || q.str("live_photo").isEmpty()) throw new Fail("请先完成人脸验证");
            if (q.str("wechat").isEmpty()) throw new Fail("请输入微信号");
            me.identity = "3";
            me.wechatPending = q.str("wechat");
            me.wechatCode = q.str("wechat_code");
            return new Reply("提交成功，请等待审核", null);
        });
        r.put("ChangeWechat/reset_wechat", q -> {
            User me = q.me();
            if (q.str("wechat").isEmpty()) throw new Fail("请输入微信号");
            if (q.str("wechat_code").isEmpty()) throw new Fail("请上传微信二维码");
            me.wechatPending = q.str("wechat");
            me.wechatCode = q.str("wechat_code");
            return new Reply("提交成功，请等待审核", null);
        });
    }
}
