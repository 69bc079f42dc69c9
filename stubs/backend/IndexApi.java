// Backend replacement: Index endpoints (home lists by tab, profiles of others with their visits,
// identity gate, search, submitting a report) of the stand-in backend.
package backend;

import backend.BackendServer.Api;
import backend.BackendServer.Fail;
import backend.BackendServer.Reply;
import backend.Store.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class IndexApi {

    /** Other completed accounts that me may see (no blacklist either way). */
    static List<User> others(Store s, User me) {
        List<User> l = new ArrayList<>();
        for (User u : s.users.values())
            if (!u.deleted && u != me && !"0".equals(u.sex) && !s.blocks(me, u) && !s.blocks(u, me)) l.add(u);
        return l;
    }

    static void register(Map<String, Api> r) {
        r.put("Index/get_index_data", q -> {
            User me = q.me();
            if (!q.str("lat").isEmpty()) me.lat = q.str("lat");
            if (!q.str("lng").isEmpty()) me.lng = q.str("lng");
            List<User> l = new ArrayList<>();
            for (User u : others(q.s, me)) if (!u.sex.equals(me.sex)) l.add(u);
            Comparator<User> order;
            switch (q.num("type", 0)) {
                case 1: // 活跃
                    order = Comparator.comparingLong(u -> -u.lastActive);
                    break;
                case 2: // 新人
                    order = Comparator.comparingLong(u -> -u.regTime);
                    break;
                case 3: // 附近
                    order = Comparator.comparingDouble(u -> Store.distanceKm(me, u));
                    break;
                default: // 热门
                    order = Comparator.comparingInt(u -> -q.s.countTo(q.s.follows, u));
            }
            Collections.sort(l, order);
            List<Object> out = new ArrayList<>();
            for (User u : Store.page(l, q.num("p", 1))) out.add(q.s.profile(u, me));
            return out;
        });
        Api home = q -> {
            User me = q.me(), u = q.user("member_id");
            if (u != me) q.s.visits.put(me.id + ">" + u.id, System.currentTimeMillis());
            return q.s.profile(u, me);
        };
        r.put("Index/homepage_member", home);
        r.put("Index/homepage_anchor", home);
        r.put("Index/get_identity", q -> {
            User me = q.me();
            return PublicApi.map("sex", me.sex, "is_identity", me.identity, "img", "", "title", "", "jump_url", "");
        });
        r.put("Index/get_search_list", q -> {
            User me = q.me();
            String k = q.str("keyword");
            List<User> l = new ArrayList<>();
            for (User u : others(q.s, me))
                if (k.isEmpty() || u.nickName.contains(k) || u.nickId.equals(k) || u.id.equals(k)) l.add(u);
            List<Object> out = new ArrayList<>();
            for (User u : Store.page(l, q.num("p", 1))) out.add(q.s.profile(u, me));
            return out;
        });
        r.put("Index/get_complaint_type_list", q -> {
            User me = q.me(), u = q.user("member_id");
            if (q.str("content").isEmpty()) throw new Fail("请选择举报原因");
            Map<String, String> rep = new LinkedHashMap<>();
            rep.put("from", me.id);
            rep.put("member_id", u.id);
            rep.put("content", q.str("content"));
            rep.put("pic", q.str("pic"));
            q.s.reports.add(rep);
            return new Reply("举报成功", null);
        });
    }
}
