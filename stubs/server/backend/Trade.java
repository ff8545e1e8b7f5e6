package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static backend.BackendServer.ADMIN;
import static backend.BackendServer.SELLER;
import static backend.BackendServer.array;
import static backend.BackendServer.contains;
import static backend.BackendServer.day;
import static backend.BackendServer.now;
import static backend.BackendServer.num;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.BackendServer.s;

/** The backend stand-in's endpoints for products, orders, finance and sales statistics. */
final class Trade {
    private Trade() {}

    static final Comparator<JsonObject> NEWEST = (x, y) -> {
        int c = Long.compare(num(s(y, "newtime")), num(s(x, "newtime")));
        return c != 0 ? c : Long.compare(num(s(y, "orderid")), num(s(x, "orderid")));
    };

    static void register(BackendServer b) {
        // ---- products ----
        b.route(SELLER + "view/good_list.php", req -> {
            List<JsonObject> rows = new ArrayList<>();
            Set<String> grades = new TreeSet<>(), levels = new TreeSet<>();
            for (JsonObject p : b.products()) {
                grades.add(s(p, "grade"));
                levels.add(s(p, "level"));
                JsonObject v = listed(b, p);
                if (is(p, "flag", s(req, "flagid")) && is(p, "companyid", s(req, "companyid")) && is(p, "grade", s(req, "grade"))
                        && is(p, "level", s(req, "level"))
                        && (contains(s(v, "product_name"), s(req, "company")) || contains(s(v, "company_name"), s(req, "company"))))
                    rows.add(v);
            }
            rows.sort((x, y) -> Long.compare(num(s(y, "updatetime")), num(s(x, "updatetime"))));
            grades.remove("");
            levels.remove("");
            JsonObject c = page(rows, req);
            JsonArray companys = new JsonArray(), g = new JsonArray(), l = new JsonArray();
            for (JsonObject co : b.rows("companies")) companys.add(obj("companyid", s(co, "companyid"), "comname", s(co, "name")));
            for (String x : grades) g.add(x);
            for (String x : levels) l.add(x);
            c.add("companys", companys);
            c.add("grades", g);
            c.add("levels", l);
            return ok(c);
        });
        b.route(SELLER + "action/editprice.php", req -> {
            JsonObject p = product(b, req);
            double price;
            try { price = Double.parseDouble(s(req, "price")); } catch (NumberFormatException e) { price = -1; }
            if (price < 0) throw new BackendServer.Refusal("-1", "价格格式错误");
            long now = Math.round(price), old = num(s(p, "price"));
            p.addProperty("price", String.valueOf(now));
            p.addProperty("range", String.valueOf(Math.abs(now - old)));
            p.addProperty("sign", now < old ? "1" : now == old ? "2" : "3");
            p.addProperty("updatetime", now());
            return ok(null, "修改价格成功");
        });
        b.route(SELLER + "action/editflag.php", req -> {
            JsonObject p = product(b, req);
            if (!Arrays.asList("0", "1", "2", "3").contains(s(req, "flag"))) throw new BackendServer.Refusal("-1", "状态错误");
            p.addProperty("flag", s(req, "flag"));
            p.addProperty("start_time", s(req, "start_time"));
            p.addProperty("end_time", s(req, "end_time"));
            p.addProperty("updatetime", now());
            return ok(null, "修改成功");
        });
        b.route(SELLER + "view/usual_com.php", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject co : b.rows("companies"))
                if (contains(s(co, "name"), s(req, "company"))) rows.add(obj("name", s(co, "name"), "companyid", s(co, "companyid")));
            return ok(obj("list", array(rows)));
        });
        b.route(SELLER + "view/product_list.php", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : b.products())
                if (s(p, "companyid").equals(s(req, "companyid")) && contains(s(p, "product_name"), s(req, "product")))
                    rows.add(obj("productid", s(p, "productid"), "name", s(p, "product_name"), "price", s(p, "price")));
            return ok(obj("list", array(rows)));
        });

        // ---- orders ----
        b.route(ADMIN + "action/order_create.php", req -> {
            JsonObject c = b.need("customers", "marketid", s(req, "marketid"), "请选择客户");
            JsonObject p = product(b, req);
            JsonArray cars = cars(req);
            if (cars == null || cars.size() == 0) throw new BackendServer.Refusal("-1", "请添加车辆");
            String seller = s(req, "business_user").isEmpty() ? s(req, "adminid") : s(req, "business_user");
            b.need("users", "adminid", seller, "用户不存在");
            JsonObject o = obj("orderid", b.nextId("orders", "orderid", 1001), "state", "", "userid", s(c, "userid"),
                    "companyid", s(p, "companyid"), "productid", s(p, "productid"), "sellerid", seller, "perprice", s(p, "price"),
                    "ordertype", s(req, "ordertype").isEmpty() ? "0" : s(req, "ordertype"), "aptime", s(req, "aptime"),
                    "note", s(req, "note"), "newtime", now(), "serviceInfo", cars, "history", new JsonArray());
            recompute(o);
            state(o, "110", "");
            b.store().getAsJsonArray("orders").add(o);
            return ok(obj("orderid", s(o, "orderid")), "添加成功");
        });
        b.route(ADMIN + "action/order_modify.php", req -> {
            JsonObject o = b.need("orders", "orderid", s(req, "orderid"), "订单不存在");
            String want = s(req, "state"), was = s(o, "state");
            if (!s(o, "sellerid").isEmpty() && !s(o, "sellerid").equals(s(req, "adminid")))
                throw new BackendServer.Refusal("-1", "无权操作该订单");
            JsonArray cars = cars(req);
            if (want.equals("180")) {
                if (!was.equals("0") && !was.equals("110")) throw new BackendServer.Refusal("-1", "该订单已不能取消");
                state(o, "180", "");
                return ok(null, "取消成功");
            } else if (want.equals("110")) {
                if (!was.equals("0") && !was.equals("110")) throw new BackendServer.Refusal("-1", "该订单已不能修改");
                if (!s(req, "productid").isEmpty()) {
                    JsonObject p = product(b, req);
                    if (!s(p, "productid").equals(s(o, "productid"))) o.addProperty("perprice", s(p, "price"));
                    o.addProperty("companyid", s(p, "companyid"));
                    o.addProperty("productid", s(p, "productid"));
                }
                for (String k : new String[]{"aptime", "note", "ordertype"}) if (req.has(k)) o.addProperty(k, s(req, k));
                if (s(o, "sellerid").isEmpty()) o.addProperty("sellerid", s(req, "adminid"));
                if (cars != null && cars.size() > 0) { o.add("serviceInfo", cars); recompute(o); }
                if (was.equals("110")) o.addProperty("updatetime", now()); else state(o, "110", "");
                return ok(null, "提交成功");
            } else if (want.equals("120")) {
                if (!was.equals("120")) throw new BackendServer.Refusal("-1", "该订单不是待付款订单");
                if (cars == null || cars.size() == 0) throw new BackendServer.Refusal("-1", "请添加车辆");
                o.add("serviceInfo", cars);
                recompute(o);
                o.addProperty("updatetime", now());
                return ok(null, "提交成功");
            }
            throw new BackendServer.Refusal("-1", "不支持的订单状态");
        });
        b.route(SELLER + "action/truck_load.php", req -> {
            JsonObject o = b.need("orders", "orderid", s(req, "orderid"), "订单不存在");
            if (!s(o, "state").equals("110")) throw new BackendServer.Refusal("-1", "该订单不是待装车订单");
            JsonArray cars = cars(req);
            if (cars == null || cars.size() == 0) throw new BackendServer.Refusal("-1", "请添加车辆");
            o.add("serviceInfo", cars);
            recompute(o);
            state(o, "120", "");
            return ok(null, "装车成功");
        });
        b.route(SELLER + "view/order_confirm_list.php", req -> ok(page(own(b, req, "0"), req)));
        b.route(SELLER + "view/order.php", req -> ok(page(own(b, req, s(req, "state")), req)));
        b.route(SELLER + "view/order_detail.php", req -> {
            JsonObject o = b.need("orders", "orderid", s(req, "orderid"), "订单不存在");
            return ok(obj("info", order(b, o), "list", o.getAsJsonArray("history").deepCopy()));
        });
        b.route(SELLER + "view/order_check.php", req -> search(b, req, null));
        b.route(SELLER + "view/order_finance_list.php", req -> search(b, req, new HashSet<>(Arrays.asList("120", "170"))));
        b.route(SELLER + "action/confirm_bill.php", req -> {
            JsonObject o = b.need("orders", "orderid", s(req, "orderid"), "订单不存在");
            JsonObject u = b.need("users", "adminid", s(req, "adminid"), "用户不存在");
            if (!s(o, "state").equals("120")) throw new BackendServer.Refusal("-1", "该订单不是待付款订单");
            o.addProperty("financeid", s(u, "adminid"));
            state(o, "170", s(u, "username"));
            return ok(null, "收款成功");
        });
        b.route(SELLER + "view/order_export.php", req -> {
            String email = s(req, "email");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new BackendServer.Refusal("-1", "邮箱格式错误");
            List<JsonObject> rows = filter(b, req, null);
            if (rows.isEmpty()) throw new BackendServer.Refusal("-1", "暂无可导出订单");
            JsonArray ids = new JsonArray();
            for (JsonObject o : rows) ids.add(s(o, "orderid"));
            JsonObject e = obj("adminid", s(req, "adminid"), "email", email, "time", now(), "count", rows.size(), "orderids", ids);
            b.store().getAsJsonArray("exports").add(e);
            return ok(e, "已导出" + rows.size() + "条订单到" + email);
        });
        b.route(SELLER + "view/sale_stats.php", req -> stats(b, req));
    }

    // ---- products ----

    private static boolean is(JsonObject o, String key, String want) { return want.isEmpty() || s(o, key).equals(want); }

    /** A product as listed, with its company's name. */
    private static JsonObject listed(BackendServer b, JsonObject p) {
        JsonObject v = p.deepCopy();
        v.addProperty("company_name", s(b.find("companies", "companyid", s(p, "companyid")), "name"));
        return v;
    }

    /** The product the request names (productid, and companyid when sent). */
    private static JsonObject product(BackendServer b, JsonObject req) throws BackendServer.Refusal {
        JsonObject p = b.product(s(req, "productid"));
        if (p == null || !is(p, "companyid", s(req, "companyid"))) throw new BackendServer.Refusal("-1", "商品不存在");
        return p;
    }

    // ---- orders ----

    /** An order as the lists and the detail read it: names of customer, company, product and seller added. */
    static JsonObject order(BackendServer b, JsonObject o) {
        JsonObject v = o.deepCopy();
        v.remove("history");
        JsonObject c = b.find("customers", "userid", s(o, "userid")), u = b.find("users", "adminid", s(o, "sellerid"));
        JsonArray cars = o.getAsJsonArray("serviceInfo");
        v.addProperty("marketid", s(c, "marketid"));
        v.addProperty("market_name", s(c, "name"));
        v.addProperty("mobile", s(c, "mobile"));
        v.addProperty("company_name", s(b.find("companies", "companyid", s(o, "companyid")), "name"));
        v.addProperty("product_name", s(b.product(s(o, "productid")), "product_name"));
        v.addProperty("sell_name", s(u, "username"));
        v.addProperty("seller_name", s(u, "username"));
        v.addProperty("usermobile", s(u, "mobile"));
        v.addProperty("phone", cars.size() > 0 ? s(cars.get(0).getAsJsonObject(), "phone") : "");
        return v;
    }

    /** The cars of serviceInfo ({"cars":[...]} as a string, or an array), num and price as whole numbers; null if not sent. */
    private static JsonArray cars(JsonObject req) throws BackendServer.Refusal {
        JsonElement e = req.get("serviceInfo");
        if (e == null || e.isJsonNull() || s(req, "serviceInfo").isEmpty()) return null;
        try {
            if (e.isJsonPrimitive()) e = JsonParser.parseString(e.getAsString());
            if (e.isJsonObject()) e = e.getAsJsonObject().get("cars");
            JsonArray cars = new JsonArray();
            for (JsonElement c : e.getAsJsonArray()) {
                JsonObject x = c.getAsJsonObject();
                cars.add(obj("car", s(x, "car"), "num", num(s(x, "num")), "price", num(s(x, "price")), "phone", s(x, "phone")));
            }
            return cars;
        } catch (RuntimeException ex) {
            throw new BackendServer.Refusal("-1", "车辆信息格式错误");
        }
    }

    /** num = sum of the cars' kg; price = sum of fen/t x t. */
    private static void recompute(JsonObject o) {
        long kg = 0, fen = 0;
        for (JsonElement c : o.getAsJsonArray("serviceInfo")) {
            long n = num(s(c.getAsJsonObject(), "num"));
            kg += n;
            fen += Math.round(num(s(c.getAsJsonObject(), "price")) * n / 1000.0);
        }
        o.addProperty("num", String.valueOf(kg));
        o.addProperty("price", String.valueOf(fen));
    }

    private static void state(JsonObject o, String state, String financeName) {
        o.addProperty("state", state);
        o.addProperty("updatetime", now());
        o.getAsJsonArray("history").add(obj("state", state, "updatetime", s(o, "updatetime"), "finance_name", financeName));
    }

    /** The admin's own orders in a state, newest first. */
    private static List<JsonObject> own(BackendServer b, JsonObject req, String state) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : b.rows("orders"))
            if (s(o, "sellerid").equals(s(req, "adminid")) && s(o, "state").equals(state)) rows.add(order(b, o));
        rows.sort(NEWEST);
        return rows;
    }

    /** Orders by the search filters (stateid, or the given states when it is empty), newest first. */
    private static List<JsonObject> filter(BackendServer b, JsonObject req, Set<String> states) {
        List<JsonObject> rows = new ArrayList<>();
        String st = s(req, "stateid");
        for (JsonObject o : b.rows("orders")) {
            JsonObject v = order(b, o);
            if (st.isEmpty() ? states != null && !states.contains(s(o, "state")) : !st.equals(s(o, "state"))) continue;
            if (is(o, "sellerid", s(req, "sellerid")) && is(o, "companyid", s(req, "companyid"))
                    && contains(s(v, "market_name"), s(req, "market_name"))
                    && within(day(s(o, "newtime")), s(req, "startdate"), s(req, "enddate"))
                    && within(s(o, "aptime"), s(req, "aptime_startdate"), s(req, "aptime_enddate")))
                rows.add(v);
        }
        rows.sort(NEWEST);
        return rows;
    }

    private static boolean within(String day, String from, String to) {
        return (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || !day.isEmpty() && day.compareTo(to) <= 0);
    }

    /** A page of the filtered orders, with the filter options: sellers and companies. */
    private static JsonObject search(BackendServer b, JsonObject req, Set<String> states) {
        JsonObject c = page(filter(b, req, states), req);
        JsonArray sellers = new JsonArray(), companys = new JsonArray();
        for (JsonObject u : b.rows("users"))
            if (s(u, "type").equals("7")) sellers.add(obj("sellerid", s(u, "adminid"), "seller_name", s(u, "username")));
        for (JsonObject co : b.rows("companies")) companys.add(obj("companyid", s(co, "companyid"), "comname", s(co, "name")));
        c.add("sellers", sellers);
        c.add("companys", companys);
        return ok(c);
    }

    // ---- statistics ----

    /** Sums of the month's orders (all but cancelled): the admin's own, per department of the admin's top department, per seller. */
    private static JsonObject stats(BackendServer b, JsonObject req) throws BackendServer.Refusal {
        JsonObject me = b.need("users", "adminid", s(req, "adminid"), "用户不存在");
        LocalDate today = LocalDate.now();
        long y = num(s(req, "year").replaceAll("\\D", "")), m = num(s(req, "month").replaceAll("\\D", ""));
        if (m < 1 || m > 12) throw new BackendServer.Refusal("-1", "月份错误");
        LocalDate first = LocalDate.of(y > 0 ? (int) y : today.getYear(), (int) m, 1);
        long from = first.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        long to = first.plusMonths(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        List<JsonObject> month = new ArrayList<>();
        for (JsonObject o : b.rows("orders")) {
            long t = num(s(o, "newtime"));
            if (t >= from && t < to && !s(o, "state").equals("180")) month.add(o);
        }
        JsonArray departments = new JsonArray();
        List<JsonObject> under = new ArrayList<>();
        JsonObject root = b.find("departments", "departid", s(me, "department"));
        while (root != null && b.find("departments", "departid", s(root, "parent")) != null)
            root = b.find("departments", "departid", s(root, "parent"));
        if (root != null) {
            for (JsonObject d : b.rows("departments")) {
                if (d != root && !s(d, "parent").equals(s(root, "departid"))) continue;
                Set<String> members = new HashSet<>();
                for (JsonObject u : b.rows("users")) if (inside(b, s(u, "department"), s(d, "departid"))) members.add(s(u, "adminid"));
                JsonObject row = sums(month, members);
                row.addProperty("departid", s(d, "departid"));
                row.addProperty("departname", s(d, "departname"));
                row.addProperty("level", s(d, "level"));
                departments.add(row);
            }
            for (JsonObject u : b.rows("users")) {
                if (!s(u, "type").equals("7") || !inside(b, s(u, "department"), s(root, "departid"))) continue;
                JsonObject row = sums(month, new HashSet<>(Arrays.asList(s(u, "adminid"))));
                row.addProperty("sellerid", s(u, "adminid"));
                row.addProperty("sell_name", s(u, "username"));
                under.add(row);
            }
            under.sort((p, q) -> {
                int c = Long.compare(num(s(q, "sum")), num(s(p, "sum")));
                return c != 0 ? c : Long.compare(num(s(q, "tons")), num(s(p, "tons")));
            });
        }
        return ok(obj("personal", sums(month, new HashSet<>(Arrays.asList(s(me, "adminid")))),
                "department", departments, "under", array(under)));
    }

    /** Whether department id lies in (or is) department top. */
    private static boolean inside(BackendServer b, String id, String top) {
        for (JsonObject d = b.find("departments", "departid", id); d != null; d = b.find("departments", "departid", s(d, "parent")))
            if (s(d, "departid").equals(top)) return true;
        return false;
    }

    private static JsonObject sums(List<JsonObject> orders, Set<String> sellers) {
        Set<String> clients = new HashSet<>();
        long tons = 0, sum = 0, count = 0;
        for (JsonObject o : orders) {
            if (!sellers.contains(s(o, "sellerid"))) continue;
            clients.add(s(o, "userid"));
            tons += num(s(o, "num"));
            sum += num(s(o, "price"));
            count++;
        }
        return obj("clients", clients.size(), "tons", tons, "orders", count, "sum", sum);
    }
}
