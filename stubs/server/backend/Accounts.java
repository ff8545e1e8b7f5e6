package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.BackendServer.BASE;
import static backend.BackendServer.SELLER;
import static backend.BackendServer.num;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.s;

/** The backend stand-in's endpoints for staff (login, power, password), customers and the live room. */
final class Accounts {
    private Accounts() {}

    static void register(BackendServer b) {
        b.route(SELLER + "guest/login.php", req -> {
            for (JsonObject u : b.rows("users")) {
                String name = s(req, "name");
                if ((s(u, "mobile").equals(name) || s(u, "username").equals(name)) && !name.isEmpty()) {
                    if (s(u, "password").equals(s(req, "password"))) return ok(b.userInfo(s(u, "adminid")), "登录成功");
                    break;
                }
            }
            throw new BackendServer.Refusal("-1", "用户名或密码错误");
        });
        b.route(SELLER + "guest/power.php", req -> {
            JsonObject u = b.need("users", "adminid", s(req, "adminid"), "用户不存在");
            return ok(obj("power_list", u.has("power_list") ? u.get("power_list") : new JsonArray()));
        });
        b.route(SELLER + "guest/change.php", req -> {
            JsonObject u = b.need("users", "adminid", s(req, "adminid"), "用户不存在");
            if (!s(u, "password").equals(s(req, "password"))) throw new BackendServer.Refusal("-1", "原密码错误");
            if (s(req, "newpwd").isEmpty()) throw new BackendServer.Refusal("-1", "新密码不能为空");
            u.addProperty("password", s(req, "newpwd"));
            return ok(null, "修改成功");
        });

        // customers of the admin (the seller who keeps them)
        b.route(SELLER + "view/user_list.php", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : b.rows("customers"))
                if (s(c, "adminid").equals(s(req, "adminid")) && BackendServer.contains(s(c, "name"), s(req, "name"))) rows.add(c);
            rows.sort((x, y) -> Long.compare(num(s(y, "userid")), num(s(x, "userid"))));
            return ok(BackendServer.page(rows, req));
        });
        b.route(SELLER + "action/adduser.php", req -> {
            if (s(req, "name").isEmpty() || s(req, "mobile").isEmpty()) throw new BackendServer.Refusal("-1", "信息不完善");
            if (b.find("customers", "mobile", s(req, "mobile")) != null) throw new BackendServer.Refusal("-1", "该手机号的客户已存在");
            String id = b.nextId("customers", "userid", 501);
            JsonObject c = obj("userid", id, "marketid", id, "adminid", s(req, "adminid"), "name", "", "contact", "",
                    "mobile", "", "address", "", "usertype", "", "level", "0");
            edit(c, req);
            b.store().getAsJsonArray("customers").add(c);
            return ok(c, "提交成功");
        });
        b.route(SELLER + "action/userdetail.php", req -> {
            JsonObject c = b.need("customers", "userid", s(req, "userid"), "客户不存在").deepCopy();
            c.addProperty("contect", s(c, "contact"));
            return ok(c);
        });
        b.route(SELLER + "action/edituser.php", req -> {
            JsonObject c = b.need("customers", "userid", s(req, "userid"), "客户不存在");
            JsonObject same = b.find("customers", "mobile", s(req, "mobile"));
            if (same != null && same != c) throw new BackendServer.Refusal("-1", "该手机号的客户已存在");
            edit(c, req);
            return ok(c, "提交成功");
        });

        // live room of the admin: publish URL, chat token, cover and name
        b.route(SELLER + "action/qiniu_getpublishUrl.php", req -> ok(obj("publishUrl", s(room(b, s(req, "adminid")), "publishUrl"))));
        b.route(SELLER + "action/rongyun_gettoken.php", req -> {
            JsonObject r = room(b, s(req, "adminid"));
            if (s(r, "token").isEmpty()) r.addProperty("token", BackendServer.uuid());
            String image = s(r, "cover").isEmpty() ? BASE + "logo/logo.png" : s(r, "cover");
            return ok(obj("token", s(r, "token"), "userId", s(r, "adminid"), "imageUrl", image));
        });
    }

    /** Sets the customer fields that the request carries. */
    private static void edit(JsonObject c, JsonObject req) {
        for (String k : new String[]{"name", "contact", "mobile", "address", "usertype", "level"})
            if (!s(req, k).isEmpty()) c.addProperty(k, s(req, k));
    }

    /** The admin's room, made on first use. */
    static JsonObject room(BackendServer b, String adminid) throws BackendServer.Refusal {
        b.need("users", "adminid", adminid, "用户不存在");
        JsonObject r = b.find("rooms", "adminid", adminid);
        if (r == null) {
            r = obj("adminid", adminid, "roomid", "room" + adminid, "roomName", "", "cover", "", "token", "",
                    "publishUrl", "rtmp://publish.live.example/live/room" + adminid);
            b.store().getAsJsonArray("rooms").add(r);
        }
        return r;
    }

    /** 3party/create.php: stores the room's name and cover (served at download/live/&lt;adminid&gt;.jpg). */
    static JsonObject room(BackendServer b, JsonObject req, byte[] cover) throws BackendServer.Refusal {
        JsonObject r = room(b, s(req, "adminid"));
        if (s(req, "roomName").isEmpty() || cover == null || cover.length == 0)
            throw new BackendServer.Refusal("-1", "直播间名称或图片不能为空");
        String name = "live/" + s(r, "adminid") + ".jpg";
        b.upload(name, cover);
        r.addProperty("roomName", s(req, "roomName"));
        r.addProperty("cover", BASE + name);
        return ok(obj("publishUrl", s(r, "publishUrl")));
    }
}
