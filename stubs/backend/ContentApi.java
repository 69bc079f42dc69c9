// Backend replacement: Dynamic and DynamicZan (feed, posting, deleting, likes), MemberAlbum
// (albums, burn-after-reading photos), MemberUnlock (unlocking a woman with coins or a VIP chance)
// and Show endpoints of the stand-in backend.
package backend;

import backend.BackendServer.Api;
import backend.BackendServer.Fail;
import backend.BackendServer.Reply;
import backend.BackendServer.Req;
import backend.Store.Dynamic;
import backend.Store.Photo;
import backend.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.PublicApi.map;

class ContentApi {

    static List<Object> feed(Req q, User me, String owner) {
        List<Object> l = new ArrayList<>();
        List<Dynamic> all = new ArrayList<>(q.s.dynamics.values());
        all.sort((a, b) -> Long.compare(b.time, a.time));
        for (Dynamic d : all) {
            User o = q.s.byId(d.owner);
            if (o == null || (owner != null && !owner.equals(d.owner))) continue;
            if (owner == null && (q.s.blocks(me, o) || q.s.blocks(o, me))) continue;
            l.add(q.s.dynamic(d, me));
        }
        return Store.page(l, q.num("p", 1));
    }

    static Dynamic dynamic(Req q, String field) {
        Dynamic d = q.s.dynamics.get(q.str(field));
        if (d == null || q.s.byId(d.owner) == null) throw new Fail("动态不存在");
        return d;
    }

    static Photo myPhoto(Req q, User me) {
        Photo p = q.s.photos.get(q.str("id"));
        if (p == null || !p.owner.equals(me.id)) throw new Fail("照片不存在");
        return p;
    }

    static void register(Map<String, Api> r) {
        r.put("Dynamic/get_dynamic_list", q -> feed(q, q.me(), null));
        r.put("Dynamic/get_my_dynamic_list", q -> {
            User me = q.me();
            return feed(q, me, me.id);
        });
        r.put("Dynamic/get_user_dynamic_list", q -> feed(q, q.me(), q.user("member_id").id));
        r.put("Dynamic/create_dynamic", q -> {
            User me = q.me();
            String img = q.str("img_url");
            Dynamic d = new Dynamic();
            d.type = "0";
            if (img.startsWith("{")) {
                Map<?, ?> m = BackendServer.fromJson(img, Map.class);
                d.type = "1".equals(String.valueOf(m.get("code"))) ? "1" : "0";
                img = m.get("url") == null ? "" : String.valueOf(m.get("url"));
            }
            for (String u : img.split(",")) if (!u.trim().isEmpty()) d.urls.add(u.trim());
            if (q.str("content").isEmpty() && d.urls.isEmpty()) throw new Fail("请输入动态内容");
            d.id = q.s.nextId();
            d.owner = me.id;
            d.content = q.str("content");
            d.location = "1".equals(q.str("is_location")) ? q.str("location") : "";
            d.time = System.currentTimeMillis();
            q.s.dynamics.put(d.id, d);
            return new Reply("发布成功", null);
        });
        r.put("Dynamic/del_dynamic", q -> {
            Dynamic d = dynamic(q, "id");
            if (!d.owner.equals(q.me().id)) throw new Fail("只能删除自己的动态");
            q.s.dynamics.remove(d.id);
            return new Reply("删除成功", null);
        });
        r.put("DynamicZan/addDynamicLike", q -> {
            User me = q.me();
            if (!dynamic(q, "did").likes.add(me.id)) throw new Fail("已经点过赞了");
            return new Reply("点赞成功", null);
        });
        r.put("DynamicZan/delDynamicLike", q -> {
            User me = q.me();
            if (!dynamic(q, "did").likes.remove(me.id)) throw new Fail("还没有点赞");
            return new Reply("取消点赞成功", null);
        });

        r.put("MemberAlbum/get_album_list", q -> {
            User me = q.me();
            List<Object> l = new ArrayList<>();
            for (Photo p : q.s.photos.values()) if (p.owner.equals(me.id)) l.add(map("id", p.id, "img_url", p.url, "type", p.type));
            return l;
        });
        r.put("MemberAlbum/create_photo", q -> {
            User me = q.me();
            int n = 0;
            for (Photo p : q.s.photos.values()) if (p.owner.equals(me.id)) n++;
            String[] urls = q.str("img_url").isEmpty() ? new String[0] : q.str("img_url").split(",");
            if (urls.length == 0) throw new Fail("请选择照片");
            if (n + urls.length > 30) throw new Fail("相册最多30张照片");
            for (String u : urls) {
                Photo p = new Photo();
                p.id = q.s.nextId();
                p.owner = me.id;
                p.url = u.trim();
                p.type = "1".equals(q.str("type")) ? "1" : "0";
                q.s.photos.put(p.id, p);
            }
            return new Reply("上传成功", null);
        });
        r.put("MemberAlbum/edit_photo", q -> {
            Photo p = myPhoto(q, q.me());
            p.type = "1".equals(q.str("type")) ? "1" : "0";
            return new Reply("设置成功", null);
        });
        r.put("MemberAlbum/del_photo", q -> {
            q.s.photos.remove(myPhoto(q, q.me()).id);
            return new Reply("删除成功", null);
        });
        r.put("MemberAlbum/get_all_album_list", q -> {
            User me = q.me(), u = q.user("member_id");
            List<Object> l = new ArrayList<>();
            for (Photo p : q.s.photos.values())
                if (p.owner.equals(u.id)) l.add(map("id", p.id, "img_url", p.url, "type", p.type, "is_unlock", Store.yes(p.viewedBy.contains(me.id))));
            return map("list", l);
        });
        r.put("MemberAlbum/unlock_member_photo", q -> {
            User me = q.me();
            Photo p = q.s.photos.get(q.str("album_id"));
            if (p == null) throw new Fail("照片不存在");
            if ("1".equals(p.type) && !p.viewedBy.add(me.id)) throw new Fail("照片已焚毁");
            return new Reply("已查看", null);
        });
        r.put("MemberAlbum/get_set_info", q -> {
            User me = q.me();
            for (Photo p : q.s.photos.values()) if (p.owner.equals(me.id)) p.viewedBy.clear();
            return new Reply("恢复成功", null);
        });

        r.put("MemberUnlock/unlock_member", q -> {
            User me = q.me(), w = q.user("member_id");
            if (!"1".equals(me.sex) || !"2".equals(w.sex)) throw new Fail("只有男用户可以解锁女用户");
            if (q.s.unlocked(me, w)) return new Reply("已解锁", map("status", "1"));
            if ("0".equals(q.str("unlock_type"))) {
                if (!me.vip()) throw new Fail("开通会员后可免费解锁");
                if (q.s.vipChances(me) <= 0) throw new Fail("会员机会已用光");
                q.s.vipUnlocks.add(new String[]{me.id, Store.day(System.currentTimeMillis())});
            } else {
                int price = Integer.parseInt(w.unlockMoney);
                if (me.diamonds < price) return new Reply("聊币不足", map("status", "0"));
                me.diamonds -= price;
                w.integral += price;
                q.s.entry(me, "spend", "解锁 " + w.nickName, price, false);
                q.s.entry(w, "integral", "被 " + me.nickName + " 解锁", price, true);
            }
            q.s.unlocks.put(me.id + ">" + w.id, System.currentTimeMillis());
            return new Reply("解锁成功", map("status", "1"));
        });
        Api unlockList = q -> {
            User me = q.me();
            boolean mine = q.str("_list").equals("mine");
            List<Object> l = new ArrayList<>();
            for (Map.Entry<String, Long> e : q.s.unlocks.entrySet()) {
                String[] ab = e.getKey().split(">");
                User u = q.s.byId(mine ? ab[1] : ab[0]);
                if (u == null || !(mine ? ab[0] : ab[1]).equals(me.id)) continue;
                Map<String, Object> m = q.s.person(u);
                m.put("add_time", Store.time(e.getValue()));
                l.add(0, m);
            }
            return Store.page(l, q.num("p", 1));
        };
        r.put("MemberUnlock/unlocked_list", q -> {
            q.p.put("_list", "mine");
            return unlockList.call(q);
        });
        r.put("MemberUnlock/unlock_user_list", q -> {
            q.p.put("_list", "me");
            return unlockList.call(q);
        });

        r.put("Show/browse_photo", q -> {
            User me = q.me();
            return map("is_state", "0", "is_vip", Store.yes(me.vip()), "vip_burn_time", "6", "second", me.vip() ? "6" : "2");
        });
        r.put("Show/destroy_photo", q -> {
            User me = q.me();
            Photo p = q.s.photos.get(q.str("record_id"));
            if (p == null) throw new Fail("记录不存在");
            if ("1".equals(p.type) && !p.viewedBy.add(me.id)) throw new Fail("照片已焚毁");
            return new Reply("照片已焚毁", null);
        });
    }
}
