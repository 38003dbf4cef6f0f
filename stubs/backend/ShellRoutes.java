package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Paths of the main shell and home part (home, notices, settings, schedule, studio, signature). */
final class ShellRoutes {
    private ShellRoutes() {
    }

    static void register(StandInServer s) {
        Store st = s.store();

        // Account changes, each with the code last sent to the mobile (AccountRoutes.checkCode uses it up)
        s.route("user/forgetPwd", r -> {
            JsonObject d = st.find("doctors", "mobile", r.p("MobileNo"));
            if (d == null) throw new ApiError(1, "该手机号未注册");
            if (r.p("Password") == null || r.p("Password").isEmpty()) throw new ApiError(1, "请输入密码");
            AccountRoutes.checkCode(st, r.p("MobileNo"), r.p("Code"));
            d.addProperty("password", r.p("Password"));
            st.remove("sessions", "drid", id(d));
            return null;
        });
        s.route("user/updateMobile", r -> {
            JsonObject d = r.user();
            if (st.find("doctors", "mobile", r.p("mobileno")) != null) throw new ApiError(1, "该手机号已注册");
            AccountRoutes.checkCode(st, r.p("mobileno"), r.p("code"));
            d.addProperty("mobile", r.p("mobileno"));
            return null;
        });
        s.route("user/cancellation", r -> {
            JsonObject d = r.user();
            AccountRoutes.checkCode(st, str(d, "mobile"), r.p("code"));
            st.remove("sessions", "drid", id(d));
            st.table("doctors").remove(d);
            return null;
        });
        s.route("MasterData/MessageSet", r -> {
            String drid = id(r.user());
            JsonObject j = r.json();
            JsonObject old = find(st, "msgSettings", drid, "hxId", r.p("hxId"), "type", r.p("type"));
            if (old != null) st.table("msgSettings").remove(old);
            if (Boolean.parseBoolean(r.p("isSet"))) {
                j.addProperty("drid", drid);
                st.add("msgSettings", j);
            }
            return null;
        });
        s.route("user/updateDrHead", r -> {
            r.user().addProperty("Head", r.p("head"));
            return null;
        });
        s.route("Msg/IndexInfo", r -> {
            JsonObject d = r.user();
            JsonObject o = new JsonObject();
            JsonObject info = d.deepCopy();
            info.remove("password");
            o.add("drinfo", info);
            o.addProperty("patientNum", st.table("patients").size());
            o.addProperty("evaluateNum", rows(st, "evaluates", id(d)).size());
            o.addProperty("indexUnread", unreadNotices(st, id(d)) > 0);
            boolean orderUnread = false;
            for (JsonElement e : rows(st, "preOrders", id(d))) orderUnread |= e.getAsJsonObject().get("unread").getAsBoolean();
            o.addProperty("orderUnread", orderUnread);
            // checked in today (Doctor/sign keeps "signs" rows of drid and date)
            String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
            boolean signed = false;
            for (JsonElement e : rows(st, "signs", id(d))) signed |= today.equals(str(e.getAsJsonObject(), "date"));
            o.addProperty("is_sign", signed);
            return o;
        });
        s.route("Doctor/unreadForNewPatients", r -> {
            r.user();
            for (JsonElement p : st.table("patients")) {
                if (p.getAsJsonObject().has("is_new") && p.getAsJsonObject().get("is_new").getAsBoolean()) return true;
            }
            return false;
        });
        // The Me tab's counts: registered patients, consultations, paid ones, prescriptions
        s.route("Doctor/DrStatistics", r -> {
            String drid = id(r.user());
            int chats = 0, paid = 0, recipes = 0;
            for (JsonElement e : rows(st, "chats", drid)) {
                chats++;
                if (e.getAsJsonObject().get("is_charge").getAsBoolean()) paid++;
            }
            for (String t : new String[]{"cm_recipes", "west_recipes"}) {
                for (JsonElement e : st.table(t)) if (drid.equals(str(e.getAsJsonObject(), "doctorId"))) recipes++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("reg_count", String.valueOf(st.table("patients").size()));
            o.addProperty("zx_count", String.valueOf(chats));
            o.addProperty("pay_count", String.valueOf(paid));
            o.addProperty("recipe_count", String.valueOf(recipes));
            return o;
        });
        s.route("Doctor/assistInfo", r -> rows(st, "assistRights", r.p("assistId")));

        // Notices and system messages
        s.route("Notice/SysNoticeRecords", r -> {
            String drid = id(r.user());
            JsonArray out = new JsonArray();
            for (JsonElement e : st.table("sysNotices")) out.add(notice(e.getAsJsonObject(), drid));
            return Reply.page(st.page(out, r.i("pageindex", 1), r.i("pagesize", 20)), out.size());
        });
        s.route("Notice/SysNoticeDetail", r -> {
            String drid = id(r.user());
            JsonObject n = st.find("sysNotices", "pkid", r.p("pkid"));
            if (n == null) throw new ApiError(1, "公告不存在");
            readers(n).add(drid);
            return n;
        });
        s.route("Notice/SysMsgIndex", r -> {
            String drid = id(r.user());
            JsonArray out = new JsonArray();
            JsonArray notices = st.table("sysNotices");
            if (notices.size() > 0) {
                JsonObject last = notices.get(notices.size() - 1).getAsJsonObject();
                out.add(group(0, 0, str(last, "title"), str(last, "createTime"), unreadNotices(st, drid) > 0));
            }
            JsonObject groups = new JsonObject();
            for (JsonElement e : rows(st, "sysMsgs", drid)) {
                JsonObject m = e.getAsJsonObject();
                String g = str(m, "msg_id");
                boolean unread = !m.get("read").getAsBoolean() || groups.has(g) && groups.getAsJsonObject(g).get("isUnread").getAsBoolean();
                groups.add(g, group(Integer.parseInt(g), 1, str(m, "title"), str(m, "createTime"), unread));
            }
            for (String g : groups.keySet()) out.add(groups.get(g));
            return Reply.page(st.page(out, r.i("pageindex", 1), r.i("pagesize", 20)), out.size());
        });
        s.route("Notice/SysMsgItems", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : rows(st, "sysMsgs", id(r.user()))) {
                if (e.getAsJsonObject().get("msg_id").getAsString().equals(r.p("msg_id"))) {
                    e.getAsJsonObject().addProperty("read", true);
                    out.add(e);
                }
            }
            return Reply.page(st.page(out, r.i("pageindex", 1), r.i("pagesize", 20)), out.size());
        });
        // Drug-expiry message: the orders it names ("expiredOrders" pkids in business_ids), with their patients
        s.route("Patient/DrugExpiredList", r -> {
            String drid = id(r.user());
            JsonArray out = new JsonArray();
            for (String pk : String.valueOf(r.p("business_ids")).split(",")) {
                JsonObject o = find(st, "expiredOrders", drid, "pkid", pk.trim());
                if (o == null) continue;
                JsonObject p = st.find("patients", "mid", str(o, "mid"));
                JsonObject row = o.deepCopy();
                row.addProperty("hz_name", str(p, "membername"));
                row.addProperty("hz_head", str(p, "head"));
                row.addProperty("hz_hxuser_id", "hz" + str(o, "mid"));
                out.add(row);
            }
            return Reply.page(st.page(out, r.i("pageindex", 1), r.i("pagesize", 20)), out.size());
        });
        s.route("MasterData/bannerDetail", r -> {
            JsonObject b = st.find("banners", "pkid", r.p("pkid"));
            if (b == null) throw new ApiError(1, "广告不存在");
            return b;
        });

        // Custom home
        s.route("Doctor/personalization", r -> {
            JsonObject c = mine(st, "homeConfigs", r);
            if (r.method().equals("POST")) {
                JsonObject j = r.json();
                for (String k : j.keySet()) c.add(k, j.get(k));
                return null;
            }
            JsonObject o = new JsonObject();
            for (String k : new String[]{"personalization", "showArticle", "showLive"}) o.addProperty(k, c.has(k) ? c.get(k).getAsInt() : 0);
            JsonArray groups = new JsonArray();
            JsonObject chosen = new JsonObject();
            chosen.addProperty("type", 0);
            chosen.addProperty("content", "我的应用");
            JsonArray list = new JsonArray();
            if (c.has("groupIds")) {
                for (JsonElement gid : c.getAsJsonArray("groupIds")) {
                    for (JsonElement g : st.table("functionGroups")) {
                        for (JsonElement f : g.getAsJsonObject().getAsJsonArray("list")) {
                            if (f.getAsJsonObject().get("groupId").getAsInt() == gid.getAsInt()) list.add(f);
                        }
                    }
                }
            }
            chosen.add("list", list);
            groups.add(chosen);
            groups.addAll(st.table("functionGroups"));
            o.add("groups", groups);
            return o;
        });

        // Common settings
        s.route("Doctor/getDrConfigList", r -> rows(st, "drConfigs", id(r.user())));
        s.route("Doctor/saveDrConfig", r -> {
            String drid = id(r.user());
            JsonObject c = find(st, "drConfigs", drid, "type", r.p("type"));
            boolean created = c == null;
            if (created) {
                c = new JsonObject();
                c.addProperty("drid", drid);
                c.addProperty("type", r.i("type", 0));
            }
            c.addProperty("value", r.p("value"));
            if (created) st.add("drConfigs", c);
            return null;
        });
        s.route("Doctor/FrConsultWelSpeech", r -> str(mine(st, "welcomeSpeeches", r), "content"));
        s.route("Doctor/SaveFrConsultWelSpeech", r -> {
            mine(st, "welcomeSpeeches", r).addProperty("content", r.p("content"));
            return null;
        });
        s.route("cm/setDefalut/{setDefalut}", r -> {
            mine(st, "homeConfigs", r).addProperty("chineseFirst", Boolean.parseBoolean(r.pathParam("setDefalut")));
            return null;
        });
        s.route("MasterData/useHelpList", r -> Reply.page(st.page(st.table("helps"), r.i("pageindex", 1), r.i("pagesize", 20)), st.table("helps").size()));

        // Service time slots: saved as [{"dayOfWeek":1,"times":[8,9]}], listed with each time as {dayOfWeek,time}
        s.route("Doctor/ServiceTimeLst", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : rows(st, "serviceTimes", id(r.user()))) {
                JsonObject day = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.add("dayOfWeek", day.get("dayOfWeek"));
                JsonArray times = new JsonArray();
                for (JsonElement t : day.getAsJsonArray("times")) {
                    JsonObject ti = new JsonObject();
                    ti.add("dayOfWeek", day.get("dayOfWeek"));
                    ti.add("time", t);
                    times.add(ti);
                }
                o.add("times", times);
                out.add(o);
            }
            return out;
        });
        s.route("Doctor/SaveSvrTime", r -> {
            String drid = id(r.user());
            st.remove("serviceTimes", "drid", drid);
            for (JsonElement e : r.body().getAsJsonArray()) {
                e.getAsJsonObject().addProperty("drid", drid);
                st.add("serviceTimes", e.getAsJsonObject());
            }
            return null;
        });

        // Schedule: status -1 and pre_type 0 mean any
        s.route("PatientOrder/preOrderList", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : rows(st, "preOrders", id(r.user()))) {
                JsonObject o = e.getAsJsonObject();
                if (match(r.p("status"), o, "status") && ("0".equals(r.p("pre_type")) || match(r.p("pre_type"), o, "pre_type")) && inRange(str(o, "pre_date"), r.p("st_dt"), r.p("ed_dt"))) out.add(o);
            }
            return Reply.page(st.page(out, r.i("pageindex", 1), r.i("pagesize", 20)), out.size());
        });
        s.route("PatientOrder/redTips", r -> {
            JsonObject o = new JsonObject();
            // unread orders under 待审核 (status 0) and 待服务 (status 2), the tabs that show a dot
            boolean check = false, server = false;
            for (JsonElement e : rows(st, "preOrders", id(r.user()))) {
                JsonObject o2 = e.getAsJsonObject();
                if (!o2.get("unread").getAsBoolean()) continue;
                check |= o2.get("status").getAsInt() == 0;
                server |= o2.get("status").getAsInt() == 2;
            }
            o.addProperty("serverTips", server);
            o.addProperty("checkTips", check);
            return o;
        });

        // Exchange history and activity records
        s.route("Doctor/cashdrawHis", r -> {
            JsonArray items = new JsonArray();
            int total = 0;
            for (JsonElement e : rows(st, "cashdraws", id(r.user()))) {
                JsonObject o = e.getAsJsonObject();
                if (match(r.p("status"), o, "status") && inRange(str(o, "cash_time"), r.p("app_st"), r.p("app_ed"))
                        && inRange(str(o, "arrival_time"), r.p("arrival_st"), r.p("arrival_ed"))) {
                    total += o.get("cash_point").getAsInt();
                    // the list shows the state's word; the filter sends its number (0..3)
                    JsonObject row = o.deepCopy();
                    row.addProperty("status", new String[]{"审核中", "已打款", "审核不通过", "打款失败"}[o.get("status").getAsInt()]);
                    items.add(row);
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("total_point", total);
            out.add("items", st.page(items, r.i("pageindex", 1), r.i("pagesize", 20)));
            return Reply.page(out, items.size());
        });
        s.route("Doctor/ActivityRecords", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : rows(st, "activityRecords", id(r.user()))) {
                // status: 0 or none = all, 1 = shipped, -1 = not shipped
                String want = r.p("status");
                if (want == null || want.isEmpty() || "0".equals(want) || "1".equals(want) == "1".equals(str(e.getAsJsonObject(), "delivery_status"))) out.add(e);
            }
            return Reply.page(st.page(out, r.i("pageindex", 1), r.i("pagesize", 20)), out.size());
        });

        // Studio team: "studios" (studioId, studioName, introduce, doctorId = the founder), "studioMembers" (studioId, doctorId, duty)
        s.route("Doctor/StudioInfo", r -> {
            r.user();
            JsonObject m = st.find("studioMembers", "doctorId", r.p("doctorId"));
            JsonObject studio = m == null ? null : st.find("studios", "studioId", str(m, "studioId"));
            JsonObject o = new JsonObject();
            o.addProperty("studioId", 0);
            if (studio == null) return o;
            for (String k : studio.keySet()) o.add(k, studio.get(k));
            // the invitation's QR: the studio's link, as the app shares it
            o.addProperty("filePath", AccountRoutes.qr(s, s.hostUrl().replaceAll("/$", "") + "/yy/views/scan.html#/scanreg?from=studio&studio_id=" + str(studio, "studioId")));
            o.addProperty("doctorName", str(st.find("doctors", "Pkid", str(studio, "doctorId")), "Name"));
            JsonArray items = new JsonArray();
            for (JsonElement e : st.table("studioMembers")) {
                if (!str(e.getAsJsonObject(), "studioId").equals(str(studio, "studioId"))) continue;
                JsonObject d = st.find("doctors", "Pkid", str(e.getAsJsonObject(), "doctorId"));
                JsonObject i = new JsonObject();
                i.addProperty("doctorId", str(d, "Pkid"));
                i.addProperty("doctorName", str(d, "Name"));
                i.addProperty("head", str(d, "Head"));
                i.addProperty("title", str(d, "Title"));
                i.addProperty("hospitalName", str(d, "HospitalName"));
                i.addProperty("custName", str(d, "CustName"));
                i.add("duty", e.getAsJsonObject().get("duty"));
                items.add(i);
            }
            o.add("componentItems", items);
            return o;
        });
        s.route("Doctor/OpenStudio", r -> {
            String drid = id(r.user());
            if (r.p("name") == null || r.p("name").trim().isEmpty()) throw new ApiError(1, "请输入工作室名称");
            if (st.find("studioMembers", "doctorId", drid) != null) throw new ApiError(1, "您已加入工作室");
            JsonObject studio = new JsonObject();
            studio.addProperty("studioId", st.nextId());
            studio.addProperty("studioName", r.p("name"));
            studio.addProperty("introduce", "");
            studio.addProperty("doctorId", drid);
            st.add("studios", studio);
            JsonObject m = new JsonObject();
            m.add("studioId", studio.get("studioId"));
            m.addProperty("doctorId", drid);
            m.addProperty("duty", 1);
            st.add("studioMembers", m);
            return null;
        });
        s.route("Doctor/EditStudio", r -> {
            JsonObject studio = master(st, r);
            if (r.p("name") != null) studio.addProperty("studioName", r.p("name"));
            if (r.p("introduce") != null) studio.addProperty("introduce", r.p("introduce"));
            return null;
        });
        s.route("Doctor/isMaster", r -> {
            JsonObject studio = st.find("studios", "studioId", r.p("studioId"));
            return studio != null && id(r.user()).equals(str(studio, "doctorId"));
        });
        s.route("Doctor/Unbundling", r -> {
            String drid = id(r.user());
            if (r.i("type", 1) == 2) master(st, r);
            else if (!drid.equals(r.p("doctorId"))) throw new ApiError(1, "只能解绑自己");
            JsonObject m = null;
            for (JsonElement e : st.table("studioMembers")) {
                JsonObject o = e.getAsJsonObject();
                if (str(o, "doctorId").equals(r.p("doctorId")) && str(o, "studioId").equals(r.p("studioId"))) m = o;
            }
            if (m == null) throw new ApiError(1, "该医生不在工作室中");
            st.table("studioMembers").remove(m);
            return null;
        });
        s.route("Doctor/StudioPersonal", r -> {
            r.user();
            JsonObject d = st.find("doctors", "Pkid", r.p("doctorId"));
            if (d == null) throw new ApiError(1, "医生不存在");
            JsonObject o = new JsonObject();
            o.addProperty("doctorId", id(d));
            o.addProperty("doctorName", str(d, "Name"));
            o.addProperty("head", str(d, "Head"));
            o.addProperty("title", str(d, "Title"));
            o.addProperty("hospitalName", str(d, "HospitalName"));
            o.addProperty("custName", str(d, "CustName"));
            int recipes = 0;
            double amount = 0;
            for (JsonElement e : rows(st, "activityRecords", id(d))) {
                JsonObject a = e.getAsJsonObject();
                if (inRange(str(a, "issue_time"), r.p("startTime"), r.p("endTime"))) {
                    recipes++;
                    amount += a.get("amount").getAsDouble();
                }
            }
            o.addProperty("recipeNum", recipes);
            o.addProperty("recipePrice", amount);
            // consultations in the period: chats begun (图文, their fees the reward income), appointments by type
            int tw = 0, phone = 0, video = 0, offline = 0, evaluates = 0;
            double reward = 0;
            for (JsonElement e : rows(st, "chats", id(d))) {
                JsonObject c = e.getAsJsonObject();
                if (empty(str(c, "starttime")) || !inRange(str(c, "starttime"), r.p("startTime"), r.p("endTime"))) continue;
                tw++;
                if (c.get("is_charge").getAsBoolean()) reward += c.get("tw_visit_fee").getAsDouble();
            }
            for (JsonElement e : rows(st, "preOrders", id(d))) {
                JsonObject p = e.getAsJsonObject();
                if (!inRange(str(p, "pre_date"), r.p("startTime"), r.p("endTime"))) continue;
                int type = p.get("pre_type").getAsInt();
                if (type == 2) phone++;
                else if (type == 4) video++;
                else if (type == 3) offline++;
            }
            for (JsonElement e : rows(st, "evaluates", id(d))) {
                if (inRange(str(e.getAsJsonObject(), "createtime"), r.p("startTime"), r.p("endTime"))) evaluates++;
            }
            o.addProperty("twNum", tw);
            o.addProperty("phoneNum", phone);
            o.addProperty("videoNum", video);
            o.addProperty("serviceNum", tw + phone + video + offline);
            o.addProperty("evaluateNum", evaluates);
            o.addProperty("rewardPrice", reward);
            JsonObject m = st.find("studioMembers", "doctorId", id(d));
            int members = 0;
            for (JsonElement e : st.table("studioMembers")) if (m != null && str(e.getAsJsonObject(), "studioId").equals(str(m, "studioId"))) members++;
            o.addProperty("memberNum", members);
            return o;
        });

        // E-signature
        s.route("Doctor/signatureInfo", r -> signature(st, r));
        // the agreement the signing screen shows (HTML of documents "signature")
        s.route("MasterData/signature", r -> str(st.find("documents", "name", "signature"), "content"));
        // type 0 opens the standard signature with the name and ID number; type 1 keeps the
        // handwritten image (Base64 "data") as sealImage
        s.route("Doctor/createSignature", r -> {
            JsonObject sig = signature(st, r);
            int type = r.i("type", 0);
            if (type == 1) {
                byte[] png;
                try {
                    png = java.util.Base64.getMimeDecoder().decode(String.valueOf(r.p("data")));
                } catch (IllegalArgumentException e) {
                    png = new byte[0];
                }
                if (png.length == 0) throw new ApiError(1, "手写签名文件损坏，请重新手写签名");
                sig.addProperty("sealImage", s.saveFile("sign_" + id(r.user()) + ".png", png));
            } else {
                if (r.p("idCard") == null || r.p("idCard").length() != 18) throw new ApiError(1, "身份证号码格式不正确");
                sig.addProperty("doctorName", r.p("name"));
                sig.addProperty("idCard", r.p("idCard"));
            }
            sig.addProperty("isOpen", true);
            sig.addProperty("type", type);
            return sig;
        });
        s.route("Doctor/defaultSignature", r -> {
            signature(st, r).addProperty("type", r.i("type", 0));
            return null;
        });
    }

    private static String id(JsonObject doctor) {
        return doctor.get("Pkid").getAsString();
    }

    private static boolean empty(String v) {
        return v == null || v.isEmpty();
    }

    private static String str(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? null : o.get(k).getAsString();
    }

    /** Rows of a table whose "drid" is the given doctor (or assistant) id. */
    private static JsonArray rows(Store st, String table, String drid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : st.table(table)) {
            if (String.valueOf(drid).equals(str(e.getAsJsonObject(), "drid"))) out.add(e);
        }
        return out;
    }

    /** The doctor's row of a table, created on first use. */
    private static JsonObject mine(Store st, String table, Req r) {
        String drid = id(r.user());
        JsonObject o = st.find(table, "drid", drid);
        if (o == null) {
            o = new JsonObject();
            o.addProperty("drid", drid);
            st.add(table, o);
        }
        return o;
    }

    /** The doctor's row of a table whose fields have the given values (pairs of name, value). */
    private static JsonObject find(Store st, String table, String drid, String... kv) {
        for (JsonElement e : rows(st, table, drid)) {
            boolean ok = true;
            for (int i = 0; i < kv.length; i += 2) ok &= String.valueOf(kv[i + 1]).equals(str(e.getAsJsonObject(), kv[i]));
            if (ok) return e.getAsJsonObject();
        }
        return null;
    }

    /** A filter value: absent, empty or -1 matches all. */
    private static boolean match(String want, JsonObject o, String field) {
        return want == null || want.isEmpty() || want.equals("-1") || want.equals(str(o, field));
    }

    /** A date (yyyy-MM-dd...) within [from, to]; an empty bound is open. */
    private static boolean inRange(String date, String from, String to) {
        if (date == null) return from == null || from.isEmpty();
        String day = date.length() > 10 ? date.substring(0, 10) : date;
        return (from == null || from.isEmpty() || day.compareTo(from) >= 0) && (to == null || to.isEmpty() || day.compareTo(to) <= 0);
    }

    private static JsonArray readers(JsonObject notice) {
        if (!notice.has("readBy")) notice.add("readBy", new JsonArray());
        return notice.getAsJsonArray("readBy");
    }

    private static JsonObject notice(JsonObject n, String drid) {
        JsonObject o = n.deepCopy();
        o.remove("readBy");
        o.remove("content");
        o.addProperty("read_flag", readers(n).toString().contains("\"" + drid + "\"") ? "1" : "0");
        return o;
    }

    private static int unreadNotices(Store st, String drid) {
        int n = 0;
        for (JsonElement e : st.table("sysNotices")) if (!readers(e.getAsJsonObject()).toString().contains("\"" + drid + "\"")) n++;
        return n;
    }

    private static JsonObject group(int pkid, int type, String title, String time, boolean unread) {
        JsonObject o = new JsonObject();
        o.addProperty("pkid", pkid);
        o.addProperty("type", type);
        o.addProperty("title", title);
        o.addProperty("createTime", time);
        o.addProperty("isUnread", unread);
        return o;
    }

    /** The studio of the "studioId" field, when the logged-in doctor founded it. */
    private static JsonObject master(Store st, Req r) {
        JsonObject studio = st.find("studios", "studioId", r.p("studioId"));
        if (studio == null) throw new ApiError(1, "工作室不存在");
        if (!id(r.user()).equals(str(studio, "doctorId"))) throw new ApiError(1, "只有工作室创始人可以操作");
        return studio;
    }

    private static JsonObject signature(Store st, Req r) {
        JsonObject sig = mine(st, "signatures", r);
        if (!sig.has("isOpen")) {
            sig.addProperty("isOpen", false);
            sig.addProperty("type", 0);
            sig.addProperty("doctorName", str(r.user(), "Name"));
            sig.addProperty("preUrl", str(st.find("documents", "name", "signatureSample"), "content"));
        }
        return sig;
    }
}
