package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Paths of the me & settings part: profile edit, qualification and real-name files, face check, points
 * and their exchange, bank cards, appointments count, patients' gifts, prescription statistics,
 * sub-accounts and their permissions, delivery addresses, lottery activities, medical supplies claim,
 * live streams, complaints, paid consultation settings, clinic schedule and branches, about.
 * Tables (seed/me.json): points (one row a gain or, negative, an exchange), bank_cards, bank_types,
 * cert_files, idt_files, admirations, addresses, lottery_activities, lotteries, lottery_points,
 * supplies, supply_claims, lives, complaints, visits, schedules, branches, me_documents, and
 * assistRights (the permission tree a sub-account holds; drid "0" is the tree all closed, read by
 * Doctor/assistInfo of the shell part). Sub-accounts are the account part's "assistants",
 * exchanges also go into the shell's "cashdraws", appointments are the shell's "preOrders".
 */
final class MeRoutes {
    /** Points are exchanged in steps of at least this many; 10 points make one yuan, taxed 20%. */
    static final int MIN_EXCHANGE = 1000;

    private MeRoutes() {
    }

    static void register(StandInServer s) {
        Store st = s.store();
        // ---- profile and qualification
        s.route("user/updateDoctor", req -> {
            JsonObject d = req.user();
            for (String k : new String[]{"Name", "Gender", "HispitalId", "CustName", "Title", "Introduction", "Remark"}) {
                if (req.p(k) != null) d.addProperty(k, req.p(k));
            }
            if (req.p("HispitalName") != null) d.addProperty("HospitalName", req.p("HispitalName"));
            return null;
        });
        s.route("user/doctorFiles", req -> {
            JsonObject d = req.user();
            JsonObject out = files(st, "cert_files", id(d), new String[]{"", "id_card_face", "id_card_con", "practice_card", "", "", "", "emp_card", "qualification_card"});
            out.addProperty("auth_status", d.get("Auth_Status").getAsInt());
            out.addProperty("auth_remark", str(d, "auth_remark"));
            out.addProperty("actionNum", 3); // liveness actions the face check asks for
            return out;
        });
        s.route("user/setCertFicateFiles", req -> {
            JsonObject d = req.user();
            saveFiles(st, "cert_files", id(d), req.body());
            d.addProperty("Auth_Status", 1); // under review
            d.addProperty("cert_is_complete", true);
            return null;
        });
        // The face photo is matched against the stored ID card: a photo and a card are needed.
        s.route("user/faceRecognition", req -> {
            JsonObject d = req.user();
            if (empty(req.p("image"))) throw new ApiError(1, "未获取到人脸照片");
            if (empty(req.p("url"))) throw new ApiError(1, "请先上传身份证照片");
            d.addProperty("face_checked", true);
            return true;
        });
        s.route("user/idtAuthDetail", req -> {
            JsonObject d = req.user();
            JsonObject out = files(st, "idt_files", id(d), new String[]{"", "id_card_face", "id_card_con"});
            out.addProperty("idt_auth_status", d.get("idt_auth_status").getAsInt());
            out.addProperty("idt_auth_remark", str(d, "idt_auth_remark"));
            return out;
        });
        s.route("user/setIdtAuthFiles", req -> {
            JsonObject d = req.user();
            saveFiles(st, "idt_files", id(d), req.body());
            d.addProperty("idt_auth_status", 1);
            return null;
        });

        // ---- points: balance = sum of the doctor's rows; an exchange is a negative row
        s.route("Doctor/myPoints", req -> {
            JsonObject d = req.user();
            String month = new SimpleDateFormat("yyyy-MM").format(new Date()), last = lastMonth(month);
            String deleted = str(d, "pointsDeletedTo");
            int thisMonth = 0, lastMonth = 0, thisPending = 0, lastPending = 0;
            JsonArray shown = new JsonArray();
            java.util.List<JsonObject> rows = mine(st, "points", id(d));
            rows.sort((a, b) -> str(b, "integral_date").compareTo(str(a, "integral_date")));
            for (JsonObject p : rows) {
                int n = p.get("integral_number").getAsInt();
                String date = str(p, "integral_date"), ym = date.substring(0, 7);
                boolean pending = pending(p);
                if (n > 0 && ym.equals(month)) {
                    if (pending) thisPending += n; else thisMonth += n;
                }
                if (n > 0 && ym.equals(last)) {
                    if (pending) lastPending += n; else lastMonth += n;
                }
                // detailType: all, zaiTu (gains still to be confirmed) or keYong (the rest)
                if ("zaiTu".equals(req.p("detailType")) && !pending || "keYong".equals(req.p("detailType")) && pending) continue;
                String type = req.p("record_type");
                if ("1".equals(type) && n < 0 || "-1".equals(type) && n > 0) continue;
                if (!empty(req.p("jfType")) && !req.p("jfType").equals(str(p, "busTypeCode"))) continue;
                // point_date: months back from this one ("0" this month, "-1" the last)
                if (!empty(req.p("point_date")) && !ym.equals(java.time.YearMonth.now().plusMonths(Integer.parseInt(req.p("point_date"))).toString())) continue;
                if (deleted != null && date.substring(0, 10).compareTo(deleted) <= 0) continue;
                shown.add(p);
            }
            Map<String, JsonArray> byMonth = new LinkedHashMap<>();
            for (JsonElement e : st.page(shown, req.i("pageindex", 1), req.i("pagesize", 20))) {
                byMonth.computeIfAbsent(str(e.getAsJsonObject(), "integral_date").substring(0, 7), k -> new JsonArray()).add(e);
            }
            JsonArray details = new JsonArray();
            for (Map.Entry<String, JsonArray> m : byMonth.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("year_month", m.getKey());
                o.add("items", m.getValue());
                details.add(o);
            }
            int balance = balance(st, id(d), null, false), available = balance(st, id(d), null, true);
            JsonObject out = new JsonObject();
            out.addProperty("integralBalancep", balance);
            out.addProperty("AvailableIntegral", available);
            out.addProperty("presentIntegral", available);
            out.addProperty("ztIntegral", balance - available); // gains still to be confirmed
            out.addProperty("currentTime", now());
            out.addProperty("thisMonthKy", thisMonth);
            out.addProperty("lastMonthKy", lastMonth);
            out.addProperty("thisMonthZt", thisPending);
            out.addProperty("lastMonthZt", lastPending);
            out.addProperty("allowQuery", "1");
            out.addProperty("allowDelete", "1");
            out.addProperty("deleteTime", new SimpleDateFormat("yyyy年MM月dd日").format(new Date())); // latest day one may clear up to
            out.add("details", details);
            return Reply.page(out, shown.size());
        });
        // Clears the shown history up to deleteTime (the balance stays).
        s.route("Doctor/deletePoints", req -> {
            JsonObject d = req.user();
            if (empty(req.p("deleteTime"))) throw new ApiError(1, "请选择删除时间");
            d.addProperty("pointsDeletedTo", day(req.p("deleteTime")));
            return true;
        });
        s.route("Doctor/PointDetail", req -> pointDetail(st, req));
        s.route("Doctor/PatientPointDetail", req -> pointDetail(st, req));
        // Range the exchange cut-off date may take: first gain to today; none while one is pending.
        s.route("Doctor/datePoints", req -> {
            String drid = id(req.user());
            JsonObject out = new JsonObject();
            for (JsonElement e : st.table("cashdraws")) {
                JsonObject c = e.getAsJsonObject();
                if (str(c, "drid").equals(drid) && c.get("status").getAsInt() == 0) return out;
            }
            String first = null;
            for (JsonObject p : mine(st, "points", drid)) {
                String day = str(p, "integral_date").substring(0, 10);
                if (first == null || day.compareTo(first) < 0) first = day;
            }
            if (first == null) throw new ApiError(1, "暂无可兑换积分");
            out.addProperty("txBeginDate", first);
            out.addProperty("txEndDate", today());
            out.addProperty("allowDelete", 1);
            return out;
        });
        s.route("Doctor/pointByDate", req -> {
            JsonObject out = new JsonObject();
            out.addProperty("point_num", balance(st, id(req.user()), req.p("txDate"), true));
            out.addProperty("allowDelete", 1);
            return out;
        });
        s.route("Doctor/pointExchange", req -> {
            JsonObject d = req.user();
            String drid = id(d);
            JsonObject bank = st.find("bank_cards", "pkid", req.p("bank_id"));
            if (bank == null || !str(bank, "drid").equals(drid)) throw new ApiError(1, "请选择银行卡");
            int n = req.i("point_num", 0);
            int available = balance(st, drid, "2".equals(req.p("type")) ? req.p("txDate") : null, true);
            if (n < MIN_EXCHANGE) throw new ApiError(1, "时长兑换数量至少为" + MIN_EXCHANGE);
            if (n > available) throw new ApiError(1, "时长兑换数量不能超过目前可用时长");
            JsonObject p = new JsonObject();
            p.addProperty("drid", drid);
            p.addProperty("integral_date", now());
            p.addProperty("integral_number", -n);
            p.addProperty("detail_description", "积分兑换");
            p.addProperty("busTypeCode", "YSJFDH");
            p.addProperty("status", "0");
            st.add("points", p);
            if ("true".equals(req.p("deleteData"))) d.addProperty("pointsDeletedTo", day(req.p("txDate")));
            JsonObject c = new JsonObject();
            c.addProperty("pkid", st.nextId());
            c.addProperty("drid", d.get("Pkid").getAsInt());
            c.addProperty("cash_time", now());
            c.addProperty("cash_point", n);
            c.addProperty("status", 0);
            c.addProperty("arrival_time", "");
            c.addProperty("arrival_point", n / 10.0 * 0.8);
            st.add("cashdraws", c);
            JsonObject out = new JsonObject();
            out.addProperty("point_num", String.valueOf(n));
            out.addProperty("drawmoney", String.format("%.2f", n / 10.0));
            out.addProperty("paytaxesmoney", String.format("%.2f", n / 10.0 * 0.2));
            out.addProperty("aftertaxmoney", String.format("%.2f", n / 10.0 * 0.8));
            return out;
        });
        s.route("MasterData/cashdrawDesc", req -> document(st, "cashdrawDesc"));

        // ---- bank cards
        s.route("Doctor/isBindBank", req -> !mine(st, "bank_cards", id(req.user())).isEmpty());
        s.route("Doctor/Banklist", req -> {
            JsonArray cards = new JsonArray();
            for (JsonObject c : mine(st, "bank_cards", id(req.user()))) cards.add(c);
            JsonObject group = new JsonObject();
            group.add("items", cards);
            JsonArray out = new JsonArray();
            out.add(group);
            return Reply.page(out, cards.size());
        });
        s.route("Doctor/AddBank", req -> {
            String drid = id(req.user());
            if (empty(req.p("card_no")) || empty(req.p("bank")) || empty(req.p("card_person"))) throw new ApiError(1, "请填写完整的银行卡信息");
            if (st.find("bank_cards", "card_no", req.p("card_no")) != null) throw new ApiError(1, "该银行卡已添加");
            JsonObject type = st.find("bank_types", "bank", req.p("bank"));
            JsonObject c = new JsonObject();
            c.addProperty("pkid", st.nextId());
            c.addProperty("drid", drid);
            for (String k : new String[]{"card_person", "bank", "bank_remark", "card_no"}) c.addProperty(k, req.p(k));
            c.addProperty("card_ico", "");
            c.addProperty("card_type", type == null ? "储蓄卡" : str(type, "card_type"));
            c.addProperty("is_default", mine(st, "bank_cards", drid).isEmpty());
            return st.add("bank_cards", c);
        });
        // The body: the card's pkid, or a JSON array of pkids.
        s.route("Doctor/DelBank", req -> {
            JsonArray ids = req.body().isJsonArray() ? req.body().getAsJsonArray() : new JsonArray();
            if (ids.size() == 0) ids.add(req.text);
            for (JsonElement e : ids) {
                JsonObject c = card(st, req, e.getAsString());
                st.remove("bank_cards", "pkid", str(c, "pkid"));
                JsonObject other = mine(st, "bank_cards", str(c, "drid")).stream().findFirst().orElse(null);
                if (c.get("is_default").getAsBoolean() && other != null) other.addProperty("is_default", true);
            }
            return null;
        });
        // The body: the card's pkid, as DelBank takes it.
        s.route("Doctor/SetDefault", req -> {
            JsonObject c = card(st, req, req.text);
            for (JsonObject o : mine(st, "bank_cards", str(c, "drid"))) o.addProperty("is_default", o == c);
            return null;
        });
        s.route("MasterData/banklist", req -> st.table("bank_types"));

        // ---- appointments (the shell's preOrders) by pre_type; the app's op_status is 1 done, 2 in progress, 3 failed (0 all)
        s.route("PatientOrder/appCount", req -> {
            int[] n = new int[3];
            for (JsonObject o : mine(st, "preOrders", id(req.user()))) {
                if (match(req.p("pre_type"), o, "pre_type")) n[opStatus(o)]++;
            }
            JsonObject out = new JsonObject();
            out.addProperty("pend_num", n[0]);
            out.addProperty("success_num", n[1]);
            out.addProperty("fail_num", n[2]);
            return out;
        });
        s.route("PatientOrder/orderApps", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject o : mine(st, "preOrders", id(req.user()))) {
                String op = req.p("op_status"); // 0: every status, as the screen opens
                if (!match(req.p("pre_type"), o, "pre_type") || !"0".equals(op) && !String.valueOf(new int[]{2, 1, 3}[opStatus(o)]).equals(op)) continue;
                JsonObject r = new JsonObject(), p = st.find("patients", "mid", str(o, "mid"));
                r.add("pkid", o.get("pkid"));
                r.add("member_name", o.get("patient_name"));
                r.addProperty("gender", str(p, "gender"));
                r.addProperty("age", p != null && p.has("age") ? p.get("age").getAsInt() : 0);
                r.add("head", o.get("patient_head"));
                r.add("mid", o.get("mid"));
                r.addProperty("pre_date", str(o, "pre_date").length() > 10 ? str(o, "pre_date") : str(o, "pre_date") + " " + str(o, "pre_time")); // checkVisit stores the accepted date with its time
                r.add("status", o.get("status"));
                r.addProperty("location", str(o, "location"));
                out.add(r);
            }
            return Reply.page(st.page(out, req.i("pageindex", 1), req.i("pagesize", 20)), out.size());
        });

        // ---- patients' gifts (type 1 flower, 2 pennant, 3 letter)
        s.route("Doctor/AdmirationStatistics", req -> {
            int[] n = new int[4];
            for (JsonObject a : mine(st, "admirations", id(req.user()))) n[a.get("type").getAsInt()]++;
            JsonObject out = new JsonObject();
            out.addProperty("flower_count", n[1]);
            out.addProperty("pennant_count", n[2]);
            out.addProperty("mind_count", n[3]);
            return out;
        });
        s.route("Doctor/PatientAdmirationList", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : mine(st, "admirations", id(req.user()))) if (match("-1".equals(req.p("type")) ? null : req.p("type"), a, "type")) out.add(a); // -1: every kind
            return Reply.page(st.page(out, req.i("pageindex", 1), req.i("pagesize", 20)), out.size());
        });

        // ---- prescription statistics over the drugs part's west_recipes and cm_recipes (status 2 sent, 3 bought)
        s.route("Doctor/DrRecipeStastics", req -> {
            String drid = id(req.user());
            int total = 0, bought = 0, sent = 0;
            double prescribed = 0, paid = 0;
            for (String t : new String[]{"west_recipes", "cm_recipes"}) {
                for (JsonElement e : st.table(t)) {
                    JsonObject r = e.getAsJsonObject();
                    if (!drid.equals(str(r, "doctorId"))) continue;
                    String day = str(r, r.has("createtime") ? "createtime" : "createTime");
                    if (day != null && !empty(req.p("beginDate")) && day.compareTo(req.p("beginDate")) < 0) continue;
                    if (day != null && !empty(req.p("endDate")) && day.substring(0, Math.min(10, day.length())).compareTo(req.p("endDate")) > 0) continue;
                    total++;
                    // a western row carries its money, a Chinese one its bill
                    String amount = r.has("bill") ? str(r.getAsJsonObject("bill"), "totalAmount") : str(r, "money");
                    double money = empty(amount) ? 0 : Double.parseDouble(amount);
                    prescribed += money;
                    if ("3".equals(str(r, "status"))) {
                        bought++;
                        paid += money;
                    } else if ("2".equals(str(r, "status"))) sent++;
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("total", total);
            out.addProperty("received_count", sent + bought);
            out.addProperty("purchased_count", bought);
            out.addProperty("nopurchase_count", sent);
            // kfAmount: what the prescriptions of the range come to; gmAmount: what the patients bought
            out.addProperty("gmAmount", paid);
            out.addProperty("kfAmount", prescribed);
            return out;
        });

        // ---- sub-accounts (the account part's "assistants"); status 0 disabled, 1 online, 2 offline
        s.route("Doctor/assistList", req -> {
            String drid = id(req.user());
            JsonArray out = new JsonArray();
            for (JsonElement e : st.table("assistants")) {
                JsonObject a = e.getAsJsonObject();
                if (!drid.equals(str(a, "ownerId"))) continue;
                JsonObject o = a.deepCopy();
                boolean online = false;
                for (JsonElement x : st.table("sessions")) {
                    online |= str(a, "assistId").equals(str(x.getAsJsonObject(), "assistId")) && drid.equals(str(x.getAsJsonObject(), "drid"));
                }
                o.addProperty("status", a.get("disabled").getAsBoolean() ? 0 : online ? 1 : 2);
                out.add(o);
            }
            return out;
        });
        s.route("Doctor/assistDisabled", req -> {
            JsonObject a = assistant(st, req);
            a.addProperty("disabled", "true".equals(req.p("disabled")));
            if (a.get("disabled").getAsBoolean()) st.remove("sessions", "assistId", str(a, "assistId"));
            return true;
        });
        // assistId 0 creates one; the groupIds given are the open permissions.
        s.route("user/addOrChangeAssistant", req -> {
            String drid = id(req.user());
            String name = req.p("assistName"), mobile = req.p("mobileNo");
            if (empty(name) || empty(mobile)) throw new ApiError(1, "请填写姓名和手机号");
            JsonObject a;
            boolean created = empty(req.p("assistId")) || "0".equals(req.p("assistId"));
            if (created) {
                if (empty(req.p("password"))) throw new ApiError(1, "请设置密码");
                a = new JsonObject();
                a.addProperty("assistId", String.valueOf(st.nextId()));
                a.addProperty("ownerId", drid);
                a.addProperty("disabled", false);
            } else {
                a = assistant(st, req);
            }
            JsonObject same = st.find("assistants", "mobileNo", mobile);
            if (same != null && same != a || st.find("doctors", "mobile", mobile) != null) throw new ApiError(1, "该手机号已注册");
            a.addProperty("assistName", name);
            a.addProperty("mobileNo", mobile);
            if (!empty(req.p("password"))) a.addProperty("password", req.p("password"));
            if (req.p("disabled") != null) a.addProperty("disabled", "true".equals(req.p("disabled")));
            if (created) st.add("assistants", a);
            JsonArray ids = req.json().has("groupIds") ? req.json().getAsJsonArray("groupIds") : new JsonArray();
            String assistId = str(a, "assistId");
            st.remove("assistRights", "drid", assistId);
            for (JsonElement e : st.table("assistRights").deepCopy()) {
                JsonObject g = e.getAsJsonObject();
                if (!"0".equals(str(g, "drid"))) continue;
                open(g, ids);
                g.addProperty("drid", assistId);
                st.table("assistRights").add(g);
            }
            return a;
        });

        // ---- delivery addresses
        s.route("Doctor/DeliveryAddrRecords", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : mine(st, "addresses", id(req.user()))) out.add(a);
            return out;
        });
        s.route("Doctor/DeliveryAddrDetail", req -> address(st, req));
        s.route("Doctor/SaveDeliveryAddr", req -> {
            String drid = id(req.user());
            if (empty(req.p("consignee")) || empty(req.p("contact_number")) || empty(req.p("addr"))) throw new ApiError(1, "请填写完整的收货信息");
            JsonObject a = req.i("pkid", 0) <= 0 ? null : address(st, req);
            boolean created = a == null;
            if (created) {
                a = new JsonObject();
                a.addProperty("pkid", st.nextId());
                a.addProperty("drid", Integer.parseInt(drid));
                a.addProperty("createtime", now());
            }
            for (String k : new String[]{"consignee", "contact_number", "addr"}) a.addProperty(k, req.p(k));
            boolean def = "true".equals(req.p("is_default")) || mine(st, "addresses", drid).size() == (created ? 0 : 1);
            if (def) for (JsonObject o : mine(st, "addresses", drid)) o.addProperty("is_default", false);
            a.addProperty("is_default", def);
            if (created) st.add("addresses", a);
            return a;
        });
        s.route("Doctor/DelDeliveryAddr", req -> {
            JsonObject a = address(st, req);
            st.remove("addresses", "pkid", str(a, "pkid"));
            return true;
        });

        // ---- lottery activities and records
        s.route("Doctor/activitys", req -> {
            JsonObject out = new JsonObject();
            out.addProperty("jfTotal", String.valueOf(lotteryPoints(st, id(req.user()))));
            out.add("activityList", st.page(st.table("lottery_activities"), req.i("pageIndex", 1), req.i("pageSize", 0)));
            return out;
        });
        s.route("Doctor/lotteryRecords", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject l : mine(st, "lotteries", id(req.user()))) out.add(l);
            return Reply.page(st.page(out, req.i("pageIndex", 1), req.i("pageSize", 0)), out.size());
        });
        s.route("Doctor/lotteryPoints", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject l : mine(st, "lottery_points", id(req.user()))) out.add(l);
            JsonObject o = new JsonObject();
            o.addProperty("jfTotal", String.valueOf(lotteryPoints(st, id(req.user()))));
            o.add("pointList", st.page(out, req.i("pageIndex", 1), req.i("pageSize", 0)));
            return o;
        });

        // ---- medical supplies: one claim a doctor
        s.route("Doctor/MedicalSuppliesClaimInfo", req -> {
            JsonObject d = req.user();
            JsonObject c = st.find("supply_claims", "drid", id(d));
            JsonObject out = c == null ? new JsonObject() : c.deepCopy();
            out.addProperty("status", c == null ? 0 : 1);
            out.addProperty("tips", c == null ? "每位医生可免费申领一次物资" : "您的物资申领已提交，我们将尽快为您发货");
            if (c == null) out.addProperty("claimant", str(d, "Name"));
            out.add("supplies", st.table("supplies"));
            return out;
        });
        s.route("Doctor/SaveMedicalSuppliesClaim", req -> {
            JsonObject d = req.user();
            if (st.find("supply_claims", "drid", id(d)) != null) throw new ApiError(1, "您已申领过物资");
            if (empty(req.p("recipient")) || empty(req.p("recipient_tel")) || empty(req.p("delivery_address"))) throw new ApiError(1, "请填写完整的收货信息");
            JsonObject sup = st.find("supplies", "pkid", req.p("supplies_id"));
            if (sup == null) throw new ApiError(1, "请选择物资");
            JsonObject c = new JsonObject();
            c.addProperty("drid", id(d));
            c.addProperty("claimNo", "WZ" + st.nextId());
            c.addProperty("claimTime", now());
            c.addProperty("claimant", str(d, "Name"));
            c.addProperty("suppliesName", str(sup, "name"));
            c.addProperty("recipient", req.p("recipient"));
            c.addProperty("recipientTel", req.p("recipient_tel"));
            c.addProperty("deliveryAddress", req.p("delivery_address"));
            return st.add("supply_claims", c);
        });

        // ---- live streams
        s.route("Live/LiveList", req -> Reply.page(st.page(st.table("lives"), req.i("pageindex", 1), req.i("pagesize", 0)), st.table("lives").size()));
        s.route("Live/LiveDetail", req -> {
            JsonObject l = st.find("lives", "id", req.p("id"));
            if (l == null) throw new ApiError(1, "直播不存在");
            return l;
        });

        // ---- complaint about a patient
        s.route("PatientMsg/submitComplaint", req -> {
            req.user();
            if (empty(req.p("content"))) throw new ApiError(1, "请填写投诉内容");
            return st.add("complaints", req.json().deepCopy());
        });

        // ---- paid consultation: one row a visit type of the doctor
        s.route("Visit/DrVisits", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject v : mine(st, "visits", id(req.user()))) out.add(v);
            return out;
        });
        s.route("Visit/DrVisitSetInfo", req -> {
            JsonObject v = visit(st, req);
            JsonObject info = new JsonObject();
            info.addProperty("price", v.get("pay_money").getAsBigDecimal().stripTrailingZeros().toPlainString());
            info.addProperty("count", v.has("count") ? v.get("count").getAsInt() : 0);
            info.addProperty("is_settime", v.has("is_settime") && v.get("is_settime").getAsBoolean());
            info.addProperty("secondPrice", str(v, "secondPrice"));
            JsonObject out = new JsonObject();
            out.addProperty("freeTimes", v.has("freeTimes") ? v.get("freeTimes").getAsInt() : 0);
            out.addProperty("is_opening", v.get("is_open").getAsBoolean());
            out.add("info", info);
            return out;
        });
        s.route("Visit/SetVisitPayInfo", req -> {
            JsonObject v = visit(st, req);
            boolean open = "true".equals(req.p("is_opening"));
            double price = req.p("price") == null ? 0 : Double.parseDouble(req.p("price"));
            if (open && price < 0) throw new ApiError(1, "请输入正确的金额");
            v.addProperty("is_open", open);
            v.addProperty("pay_money", price);
            v.addProperty("pay_type", price > 0 ? 1 : 0);
            v.addProperty("freeTimes", req.i("freeTimes", 0));
            if (req.p("secondPrice") != null) v.addProperty("secondPrice", req.p("secondPrice"));
            v.addProperty("pay_remark", !open ? "未开通" : price > 0 ? "¥" + req.p("price") + "/次" : "免费");
            return v;
        });
        s.route("MasterData/AdvisoryDes", req -> document(st, "advisory" + req.p("type_id")));

        // ---- clinic schedule (rows week, time, location, clinic_type) and branches
        s.route("Doctor/drSchedules", req -> {
            String drid = id(req.user());
            Map<String, Map<String, JsonArray>> byPlace = new LinkedHashMap<>();
            for (JsonObject r : mine(st, "schedules", drid)) {
                JsonObject slot = new JsonObject();
                slot.addProperty("visit_time", str(r, "time"));
                slot.addProperty("clinc_type", new String[]{"", "普通", "专家", "特诊"}[r.get("clinic_type").getAsInt()]);
                byPlace.computeIfAbsent(str(r, "location"), k -> new LinkedHashMap<>()).computeIfAbsent(str(r, "week"), k -> new JsonArray()).add(slot);
            }
            JsonArray locations = new JsonArray();
            for (Map.Entry<String, Map<String, JsonArray>> p : byPlace.entrySet()) {
                JsonArray weeks = new JsonArray();
                for (Map.Entry<String, JsonArray> w : p.getValue().entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("week", w.getKey());
                    o.add("items", w.getValue());
                    weeks.add(o);
                }
                JsonObject l = new JsonObject();
                l.addProperty("location", p.getKey());
                l.add("weeks", weeks);
                locations.add(l);
            }
            JsonObject out = new JsonObject();
            out.addProperty("is_set", locations.size() > 0);
            out.add("locations", locations);
            return out;
        });
        s.route("DrSchedule/SaveSchedule", req -> {
            String drid = id(req.user());
            st.remove("schedules", "drid", drid);
            if (req.body().isJsonArray()) {
                for (JsonElement e : req.body().getAsJsonArray()) {
                    JsonObject r = e.getAsJsonObject().deepCopy();
                    if (empty(str(r, "location"))) continue;
                    r.addProperty("drid", drid);
                    st.add("schedules", r);
                }
            }
            return null;
        });
        s.route("DrSchedule/DrBranchHospital", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject b : mine(st, "branches", id(req.user()))) out.add(b);
            return Reply.page(out, out.size());
        });
        s.route("DrSchedule/AddDrHospitalBranch", req -> {
            String drid = id(req.user());
            if (empty(req.p("name"))) throw new ApiError(1, "请输入医院名称");
            for (JsonObject b : mine(st, "branches", drid)) if (str(b, "text").equals(req.p("name"))) throw new ApiError(1, "该医院已添加");
            JsonObject b = new JsonObject();
            b.addProperty("drid", drid);
            b.addProperty("text", req.p("name"));
            return st.add("branches", b);
        });
        s.route("DrSchedule/DelDrHospitalBranch", req -> {
            JsonObject b = st.find("branches", "id", req.text);
            if (b == null || !str(b, "drid").equals(id(req.user()))) throw new ApiError(1, "医院不存在");
            st.remove("branches", "id", req.text);
            return null;
        });
        s.route("MasterData/scheduleHelp", req -> document(st, "scheduleHelp"));
        s.route("MasterData/about", req -> st.find("me_documents", "name", "about"));
    }

    private static String id(JsonObject doctor) {
        return doctor.get("Pkid").getAsString();
    }

    static String str(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? null : o.get(k).getAsString();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean match(String wanted, JsonObject o, String field) {
        return empty(wanted) || wanted.equals(str(o, field));
    }

    /** Rows of a table whose "drid" is the doctor's. */
    private static java.util.List<JsonObject> mine(Store st, String table, String drid) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : st.table(table)) if (drid.equals(str(e.getAsJsonObject(), "drid"))) out.add(e.getAsJsonObject());
        return out;
    }

    /** yyyy-MM-dd of a day sent as that or as yyyy年MM月dd日. */
    private static String day(String s) {
        return s.replace("年", "-").replace("月", "-").replace("日", "").trim();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String today() {
        return now().substring(0, 10);
    }

    private static String lastMonth(String ym) {
        int y = Integer.parseInt(ym.substring(0, 4)), m = Integer.parseInt(ym.substring(5));
        return m == 1 ? (y - 1) + "-12" : String.format("%d-%02d", y, m - 1);
    }

    /**
     * The doctor's points: all rows, or the gains up to the date (yyyy-MM-dd) less every exchange;
     * available: without the gains still to be confirmed.
     */
    static int balance(Store st, String drid, String upTo, boolean available) {
        int n = 0;
        for (JsonObject p : mine(st, "points", drid)) {
            int v = p.get("integral_number").getAsInt();
            if (v > 0 && !empty(upTo) && str(p, "integral_date").substring(0, 10).compareTo(upTo) > 0) continue;
            if (available && pending(p)) continue;
            n += v;
        }
        return Math.max(n, 0);
    }

    /** A gain still to be confirmed (status "0"; an exchange is a negative row). */
    private static boolean pending(JsonObject p) {
        return p.get("integral_number").getAsInt() > 0 && "0".equals(str(p, "status"));
    }

    /** The doctor's lottery points: the sum of the lottery_points rows (gifts, draws). */
    private static int lotteryPoints(Store st, String drid) {
        int n = 0;
        for (JsonObject l : mine(st, "lottery_points", drid)) n += l.get("point").getAsInt();
        return n;
    }

    private static JsonObject pointDetail(Store st, Req req) {
        req.user();
        JsonObject p = st.find("points", "id", req.p("id"));
        if (p == null) throw new ApiError(1, "积分记录不存在");
        JsonObject out = p.has("detail") ? p.getAsJsonObject("detail").deepCopy() : new JsonObject();
        out.addProperty("points", str(p, "integral_number"));
        out.addProperty("point", p.get("integral_number").getAsInt());
        out.addProperty("server_time", str(p, "integral_date"));
        out.addProperty("registe_time", str(p, "integral_date"));
        out.addProperty("pointsSource", str(p, "detail_description"));
        out.addProperty("jf_source", str(p, "detail_description"));
        return out;
    }

    private static JsonObject card(Store st, Req req, String pkid) {
        JsonObject c = st.find("bank_cards", "pkid", pkid == null ? null : pkid.replace("\"", "").trim());
        if (c == null || !str(c, "drid").equals(id(req.user()))) throw new ApiError(1, "银行卡不存在");
        return c;
    }

    private static JsonObject assistant(Store st, Req req) {
        JsonObject a = st.find("assistants", "assistId", req.p("assistId"));
        if (a == null || !str(a, "ownerId").equals(id(req.user()))) throw new ApiError(1, "子账号不存在");
        return a;
    }

    private static JsonObject address(Store st, Req req) {
        JsonObject a = st.find("addresses", "pkid", req.p("pkid"));
        if (a == null || !str(a, "drid").equals(id(req.user()))) throw new ApiError(1, "地址不存在");
        return a;
    }

    private static JsonObject visit(Store st, Req req) {
        for (JsonObject v : mine(st, "visits", id(req.user()))) if (str(v, "visit_type").equals(req.p("visit_type"))) return v;
        throw new ApiError(1, "咨询类型不存在");
    }

    /** Marks open the groups (at every level) whose groupId is in ids. */
    private static void open(JsonObject g, JsonArray ids) {
        g.addProperty("open", ids.contains(new JsonPrimitive(str(g, "groupId"))) || ids.contains(g.get("groupId")));
        if (g.has("childGroup")) for (JsonElement c : g.getAsJsonArray("childGroup")) open(c.getAsJsonObject(), ids);
    }

    /** The doctor's files of a table as {drid, field of each file_type: file_path}. */
    private static JsonObject files(Store st, String table, String drid, String[] fieldOfType) {
        JsonObject out = new JsonObject();
        out.addProperty("drid", drid);
        for (String f : fieldOfType) if (!f.isEmpty()) out.addProperty(f, "");
        for (JsonObject f : mine(st, table, drid)) {
            int t = f.get("file_type").getAsInt();
            if (t < fieldOfType.length && !fieldOfType[t].isEmpty()) out.addProperty(fieldOfType[t], str(f, "file_path"));
        }
        return out;
    }

    /** Replaces the doctor's files by those of the array sent ({file_type, file_path, ...}). */
    private static void saveFiles(Store st, String table, String drid, JsonElement body) {
        if (!body.isJsonArray()) throw new ApiError(1, "请上传证件照片");
        for (JsonElement e : body.getAsJsonArray()) {
            JsonObject f = e.getAsJsonObject();
            if (empty(str(f, "file_path"))) continue;
            for (Iterator<JsonElement> it = st.table(table).iterator(); it.hasNext(); ) {
                JsonObject o = it.next().getAsJsonObject();
                if (drid.equals(str(o, "drid")) && str(o, "file_type").equals(str(f, "file_type"))) it.remove();
            }
            JsonObject row = f.deepCopy();
            row.addProperty("drid", drid);
            st.add(table, row);
        }
    }

    private static String document(Store st, String name) {
        JsonObject d = st.find("me_documents", "name", name);
        if (d == null) throw new ApiError(1, "暂无内容");
        return str(d, "content");
    }

    private static int opStatus(JsonObject o) {
        int s = o.get("status").getAsInt();
        return s == 0 || s == 1 || s == 2 ? 0 : s == 4 || s == 5 ? 1 : 2;
    }
}
