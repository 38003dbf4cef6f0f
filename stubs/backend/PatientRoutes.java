/*
 * Registers handlers that answer the patient, group, record, message, quick-reply, check-report
 * and recommendation paths from the in-memory Store tables; each handler first calls req.user(),
 * then reads request parameters or the JSON body. A lookup of an unknown patient, group or record
 * throws ApiError with code 1. patientRow copies a patient and adds its group names and
 * per-visit-type prices, groupList turns an insertion-ordered map into keyed arrays for paged
 * replies, and str reads a missing or JSON-null field as "". Some reads also change stored rows:
 * DrNewPatient clears is_new, ChkDetail clears unread, and labelsOf and filesOf create empty
 * arrays when they are absent. Treatment records join medical_records rows with west_recipes rows
 * whose status is not "0", and group messages are capped at NOTICES_A_DAY per calendar day.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths of the patients & checks part: the patient list, groups (labels), patient detail, remark,
 * per-patient prices, treatment records, prescriptions, group messages, quick replies, check
 * reports and recommended tests. Tables (seed/patients.json): patients (each with its label ids),
 * patient_labels, medical_records (type 0 record, 1 prescription, 2 diagnosis), patient_visits,
 * dr_notices, quick_replys, chk_records, chk_demo_items, recommend_classes, recommend_commodities,
 * recommendations. Prescriptions sent from the prescribing screens (west_recipes) join a patient's
 * records, and a recommended purchase (PatientMsg/SendRecommend type 0) names a west_drugs row.
 */
final class PatientRoutes {
    private PatientRoutes() {
    }

    static void register(StandInServer s) {
        Store st = s.store();
        // patient list, star, new patients, first-letter list
        s.route("Doctor/DrPatientList", req -> {
            req.user();
            String key = req.p("key");
            JsonArray out = new JsonArray();
            for (JsonObject p : rows(st, "patients")) {
                if (key == null || key.isEmpty() || str(p, "membername").contains(key) || str(p, "mobile").contains(key)) {
                    out.add(patientRow(st, p));
                }
            }
            return Reply.page(st.page(out, req.i("pageindex", 1), req.i("pagesize", 0)), out.size());
        });
        s.route("Doctor/setAttention", req -> {
            req.user();
            patient(st, req.p("mid")).addProperty("is_attention", Boolean.parseBoolean(req.p("is_attention")));
            return null;
        });
        s.route("Doctor/DrPatient", req -> {
            req.user();
            JsonArray all = new JsonArray();
            for (JsonObject p : rows(st, "patients")) all.add(patientRow(st, p));
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonElement e : st.page(all, req.i("pageindex", 1), req.i("pagesize", 0))) {
                groups.computeIfAbsent(str(e.getAsJsonObject(), "initils"), k -> new JsonArray()).add(e);
            }
            return Reply.page(groupList(groups, "initils"), all.size());
        });
        s.route("Doctor/DrNewPatient", req -> {
            req.user();
            // newest first; the ones not seen yet carry the red dot, and are seen from now on
            List<JsonObject> all = rows(st, "patients");
            all.sort((a, b) -> str(b, "createtime").compareTo(str(a, "createtime")));
            JsonArray news = new JsonArray();
            for (JsonObject p : all) {
                JsonObject row = patientRow(st, p);
                row.addProperty("unread", p.has("is_new") && p.get("is_new").getAsBoolean());
                p.addProperty("is_new", false);
                news.add(row);
            }
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonElement e : st.page(news, req.i("pageindex", 1), req.i("pagesize", 0))) {
                groups.computeIfAbsent(str(e.getAsJsonObject(), "createtime").substring(0, 4), k -> new JsonArray()).add(e);
            }
            return Reply.page(groupList(groups, "year"), news.size());
        });
        // groups
        s.route("Doctor/LabelList", req -> {
            req.user();
            JsonArray out = new JsonArray();
            for (JsonObject l : rows(st, "patient_labels")) {
                JsonObject o = l.deepCopy();
                List<JsonObject> members = membersOf(st, l.get("label").getAsInt());
                o.addProperty("count", members.size());
                JsonArray hxIds = new JsonArray();
                for (JsonObject p : members) {
                    JsonObject chat = st.find("chats", "mid", p.get("mid").getAsString());
                    if (chat != null) hxIds.add(chat.get("hz_hx_userid"));
                }
                o.add("hxIds", hxIds);
                out.add(o);
            }
            return Reply.page(st.page(out, req.i("pageindex", 1), req.i("pagesize", 0)), out.size());
        });
        s.route("Doctor/AddLabel", req -> {
            req.user();
            String name = req.p("label_name");
            if (name == null || name.trim().isEmpty()) throw new ApiError(1, "分组名称不能为空");
            if (st.find("patient_labels", "name", name) != null) throw new ApiError(1, "分组名称已存在");
            JsonObject l = new JsonObject();
            int label = (int) st.nextId();
            l.addProperty("label", label);
            l.addProperty("name", name);
            st.table("patient_labels").add(l);
            setMembers(st, label, req.json().getAsJsonArray("mids"), null);
            return null;
        });
        s.route("Doctor/LabelDetail", req -> {
            req.user();
            JsonObject l = label(st, req.p("label"));
            JsonObject o = new JsonObject();
            o.add("label", l.get("label"));
            o.add("label_name", l.get("name"));
            JsonArray patients = new JsonArray();
            for (JsonObject p : membersOf(st, l.get("label").getAsInt())) {
                JsonObject u = new JsonObject();
                u.add("mid", p.get("mid"));
                u.add("head", p.get("head"));
                u.add("patient_name", p.get("membername"));
                patients.add(u);
            }
            o.add("patients", patients);
            return o;
        });
        s.route("Doctor/SavePatientLabel", req -> {
            req.user();
            JsonObject l = label(st, req.p("label"));
            if (req.p("label_name") != null) l.addProperty("name", req.p("label_name"));
            setMembers(st, l.get("label").getAsInt(), req.json().getAsJsonArray("add_patients"), req.json().getAsJsonArray("del_patients"));
            return null;
        });
        s.route("Doctor/DelPatientLabel", req -> {
            req.user();
            JsonObject l = label(st, req.p("label"));
            for (JsonObject p : rows(st, "patients")) labelsOf(p).remove(l.get("label"));
            st.remove("patient_labels", "label", req.p("label"));
            return null;
        });
        s.route("Patient/SaveLabel", req -> {
            req.user();
            JsonArray labels = new JsonArray();
            for (JsonElement e : req.json().getAsJsonArray("label")) {
                labels.add(label(st, e.getAsString()).get("label"));
            }
            patient(st, req.p("mid")).add("labels", labels);
            return null;
        });
        // detail, remark, prices
        s.route("Patient/Detail", req -> {
            req.user();
            JsonObject p = patientRow(st, patient(st, req.p("mid"))), o = new JsonObject();
            String[][] keys = {{"name", "membername"}, {"age", "age"}, {"gender", "gender"}, {"head", "head"}, {"mobileNo", "mobile"},
                    {"idcard", "idcard"}, {"joinTime", "createtime"}, {"labelName", "label_name"}, {"remarks", "remarks"},
                    {"allergicDrugsHis", "allergic_drugs_his"}, {"previousHis", "previous_his"}, {"surgeryHis", "surgery_his"},
                    {"chiefComplaint", "chief_complaint"}};
            for (String[] k : keys) if (p.has(k[1])) o.add(k[0], p.get(k[1]));
            return o;
        });
        s.route("Patient/IsFullInfo", req -> {
            req.user();
            JsonObject p = patient(st, req.p("mid"));
            return !str(p, "membername").isEmpty() && !str(p, "mobile").isEmpty() && !str(p, "age").isEmpty();
        });
        s.route("Msg/PushImproveInfoNotifyToMem", req -> {
            req.user();
            JsonObject n = new JsonObject();
            n.add("mid", patient(st, req.p("mid")).get("mid"));
            n.addProperty("type", req.i("type", 0));
            n.addProperty("createtime", now());
            st.add("improve_info_notices", n);
            return null;
        });
        s.route("Patient/savePatientRemark", req -> {
            req.user();
            patient(st, req.p("mid")).addProperty("remarks", req.p("remark"));
            return null;
        });
        s.route("Visit/patientVisit", req -> {
            req.user();
            JsonObject p = patient(st, req.p("mid"));
            JsonArray out = new JsonArray();
            for (int type = 1; type <= 4; type++) {
                JsonObject v = null;
                for (JsonObject o : rows(st, "patient_visits")) {
                    if (o.get("mid").getAsString().equals(p.get("mid").getAsString()) && o.get("visit_type").getAsInt() == type) v = o;
                }
                if (v == null) {
                    v = new JsonObject();
                    v.add("mid", p.get("mid"));
                    v.addProperty("visit_type", type);
                    v.addProperty("pay_money", 0);
                    v.addProperty("is_open", true);
                }
                out.add(v);
            }
            return out;
        });
        s.route("Visit/setPatientVisit", req -> {
            req.user();
            for (JsonElement e : req.body().getAsJsonArray()) {
                JsonObject v = e.getAsJsonObject();
                String mid = patient(st, v.get("mid").getAsString()).get("mid").getAsString();
                for (JsonObject o : rows(st, "patient_visits")) {
                    if (o.get("mid").getAsString().equals(mid) && o.get("visit_type").getAsInt() == v.get("visit_type").getAsInt()) {
                        st.table("patient_visits").remove(o);
                    }
                }
                // a free type comes as "" and a closed one as -1; amounts are kept as numbers
                String money = str(v, "pay_money");
                v.addProperty("pay_money", money.isEmpty() ? 0 : Double.parseDouble(money));
                v.addProperty("is_open", !money.startsWith("-"));
                st.add("patient_visits", v);
            }
            return null;
        });
        // treatment records
        s.route("Patient/MedicalRcd", req -> {
            req.user();
            JsonArray mine = new JsonArray();
            for (JsonObject r : recordsOf(st, req.p("mid"))) mine.add(r);
            Map<String, JsonArray> months = new LinkedHashMap<>();
            for (JsonElement e : st.page(mine, req.i("pageindex", 1), req.i("pagesize", 0))) {
                JsonObject r = e.getAsJsonObject();
                String time = str(r, "rcd_time");
                JsonObject m = new JsonObject();
                for (String k : new String[]{"id", "type", "doctor_name", "cust_name", "hospital_name", "content", "zx", "efileUrl", "isCurrentDoctor"}) {
                    if (r.has(k)) m.add(k, r.get(k));
                }
                m.addProperty("rcd_time_d", time.substring(8, 10));
                m.addProperty("rcd_time_hm", time.substring(11, 16));
                JsonArray files = new JsonArray();
                for (JsonElement f : filesOf(r)) files.add(f.getAsJsonObject().get("file_path"));
                m.add("files", files);
                months.computeIfAbsent(time.substring(0, 7), k -> new JsonArray()).add(m);
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<String, JsonArray> e : months.entrySet()) {
                JsonObject g = new JsonObject();
                g.addProperty("year_month", e.getKey());
                g.add("Months", e.getValue());
                out.add(g);
            }
            return Reply.page(out, mine.size());
        });
        s.route("Patient/GetPatientDiagnosis", req -> {
            req.user();
            JsonObject r = record(st, req.p("pkid"));
            JsonObject o = new JsonObject();
            o.add("pkid", r.get("id"));
            o.add("createtime", r.get("rcd_time"));
            o.add("content", r.get("content"));
            o.add("can_edit", r.get("isCurrentDoctor"));
            o.add("files", filesOf(r));
            return o;
        });
        Handler saveDiagnosis = req -> {
            JsonObject dr = req.user();
            JsonObject body = req.json();
            JsonObject r;
            boolean created = body.get("pkid").getAsInt() == 0;
            if (created) {
                r = new JsonObject();
                r.addProperty("id", st.nextId());
                r.add("mid", patient(st, req.p("mid")).get("mid"));
                r.addProperty("type", 2);
                r.addProperty("rcd_time", now());
                r.add("doctor_name", dr.get("Name"));
                r.addProperty("hospital_name", str(dr, "HospitalName"));
                r.addProperty("cust_name", str(dr, "CustName"));
                r.addProperty("isCurrentDoctor", true);
                r.add("files", new JsonArray());
            } else {
                r = record(st, req.p("pkid"));
                if (!r.get("isCurrentDoctor").getAsBoolean()) throw new ApiError(1, "非本人记录不可编辑");
            }
            r.addProperty("content", req.p("content"));
            JsonArray files = filesOf(r);
            if (body.has("del_ids")) {
                for (JsonElement id : body.getAsJsonArray("del_ids")) {
                    for (JsonElement f : files.deepCopy()) {
                        if (f.getAsJsonObject().get("pkid").getAsString().equals(id.getAsString())) files.remove(f);
                    }
                }
            }
            if (body.has("add_files")) {
                for (JsonElement url : body.getAsJsonArray("add_files")) {
                    JsonObject f = new JsonObject();
                    f.addProperty("pkid", st.nextId());
                    f.add("file_path", url);
                    f.add("diagnosis_id", r.get("id"));
                    f.addProperty("createtime", now());
                    files.add(f);
                }
            }
            if (created) st.add("medical_records", r);
            return null;
        };
        s.route("Patient/AddPatientDiagnosis", saveDiagnosis);
        s.route("Patient/EditPatientDiagnosis", saveDiagnosis);
        s.route("Patient/medicalRcdDetail", req -> {
            req.user();
            JsonObject r = record(st, req.p("id"));
            JsonObject o = r.deepCopy();
            o.add("medical_id", r.get("id"));
            o.add("docter_name", r.get("doctor_name"));
            JsonArray files = new JsonArray();
            for (JsonElement f : filesOf(r)) files.add(f.getAsJsonObject().get("file_path"));
            o.add("files", files);
            return o;
        });
        s.route("Patient/electronRecipeDetail", req -> {
            req.user();
            JsonObject w = st.find("west_recipes", "recipe_id", req.p("medical_id"));
            JsonObject r = w != null ? westRecord(st, w) : record(st, req.p("medical_id"));
            JsonObject o = r.deepCopy();
            JsonObject p = patient(st, r.get("mid").getAsString());
            o.add("name", p.get("membername"));
            o.add("gender", p.get("gender"));
            o.add("age", p.get("age"));
            o.add("date", r.get("rcd_time"));
            o.add("recipe_drname", r.get("doctor_name"));
            return o;
        });
        // group messages
        s.route("PatientMsg/SendDrNotice", req -> {
            req.user();
            JsonObject body = req.json();
            if (sentToday(st) >= NOTICES_A_DAY) throw new ApiError(1, "您今天发送次数达到上限，请明天再发");
            JsonObject n = new JsonObject();
            n.addProperty("pkid", String.valueOf(st.nextId()));
            n.add("content", body.get("content"));
            n.addProperty("createtime", now());
            n.add("recive_type", body.get("recive_type"));
            n.add("mids", receivers(st, body));
            st.table("dr_notices").add(n);
            return null;
        });
        s.route("Doctor/DrNoticeSendCount", req -> {
            req.user();
            JsonObject o = new JsonObject();
            o.addProperty("send_count", sentToday(st));
            o.addProperty("total", NOTICES_A_DAY);
            return o;
        });
        s.route("Doctor/DrNoticeList", req -> {
            req.user();
            JsonArray all = new JsonArray();
            List<JsonObject> notices = rows(st, "dr_notices");
            for (int i = notices.size() - 1; i >= 0; i--) all.add(notices.get(i));
            return Reply.page(st.page(all, req.i("pageindex", 1), req.i("pagesize", 0)), all.size());
        });
        // quick replies
        s.route("Doctor/quickReplys", req -> {
            req.user();
            String key = req.p("key");
            List<JsonObject> list = rows(st, "quick_replys");
            list.sort((a, b) -> a.get("sort_no").getAsInt() - b.get("sort_no").getAsInt());
            JsonArray out = new JsonArray();
            for (JsonObject r : list) if (key == null || str(r, "content").contains(key)) out.add(r);
            return Reply.page(st.page(out, req.i("pageindex", 1), req.i("pagesize", 0)), out.size());
        });
        s.route("Doctor/SaveQuickReply", req -> {
            JsonObject dr = req.user();
            String content = req.p("content");
            if (content == null || content.trim().isEmpty()) throw new ApiError(1, "内容不能为空");
            JsonObject r = st.find("quick_replys", "pkid", req.p("pkid"));
            boolean created = r == null;
            if (created) {
                r = new JsonObject();
                r.addProperty("pkid", String.valueOf(st.nextId()));
                r.addProperty("createtime", now());
                r.addProperty("delete_flag", false);
                r.add("drid", dr.get("Pkid"));
                r.addProperty("sort_no", 0);
            }
            r.addProperty("content", content);
            if (created) st.table("quick_replys").add(r);
            return null;
        });
        s.route("Doctor/saveQuickReplySort", req -> {
            req.user();
            for (JsonElement e : req.body().getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                JsonObject r = st.find("quick_replys", "pkid", o.get("pkid").getAsString());
                if (r != null) r.addProperty("sort_no", o.get("sort_no").getAsInt());
            }
            return null;
        });
        s.route("Doctor/delQuickReply", req -> {
            req.user();
            for (JsonElement e : req.json().getAsJsonArray("pkids")) st.remove("quick_replys", "pkid", e.getAsString());
            return null;
        });
        // check reports
        s.route("Patient/ChkUnread", req -> {
            req.user();
            for (JsonObject c : checksOf(st, req.p("mid"), null)) if (c.get("unread").getAsBoolean()) return true;
            return false;
        });
        s.route("Patient/ChkTypeList", req -> {
            req.user();
            Map<String, JsonObject> types = new LinkedHashMap<>();
            for (JsonObject c : checksOf(st, req.p("mid"), null)) {
                JsonObject t = types.get(str(c, "chk_type_id"));
                if (t == null) {
                    t = new JsonObject();
                    for (String k : new String[]{"mid", "chk_id", "chk_type_id", "name", "type", "sub_type_name"}) t.add(k, c.get(k));
                    t.addProperty("chk_count", 0);
                    t.addProperty("read_count", 0);
                    t.addProperty("unread", false);
                    types.put(str(c, "chk_type_id"), t);
                }
                t.addProperty("chk_count", t.get("chk_count").getAsInt() + 1);
                if (c.get("unread").getAsBoolean()) t.addProperty("unread", true);
                else t.addProperty("read_count", t.get("read_count").getAsInt() + 1);
                if (str(c, "chk_time").compareTo(str(t, "last_time")) > 0) {
                    t.add("last_time", c.get("chk_time"));
                    t.add("chk_id", c.get("chk_id"));
                }
            }
            JsonArray out = new JsonArray();
            types.values().forEach(out::add);
            return Reply.page(st.page(out, req.i("pageIndex", 1), req.i("pageSize", 0)), out.size());
        });
        s.route("Patient/ChkDetail", req -> {
            req.user();
            JsonObject c = st.find("chk_records", "chk_id", req.p("chk_id"));
            if (c == null) throw new ApiError(1, "检查单不存在");
            c.addProperty("unread", false);
            return c;
        });
        s.route("Patient/ChkFiles", req -> {
            req.user();
            JsonObject c = st.find("chk_records", "group_id", req.p("group_id"));
            JsonArray out = new JsonArray();
            if (c != null) {
                for (JsonElement f : c.getAsJsonArray("checkFiles")) {
                    JsonObject o = new JsonObject();
                    o.add("file_path", f);
                    o.addProperty("fileid", String.valueOf(out.size() + 1));
                    out.add(o);
                }
            }
            return Reply.page(st.page(out, req.i("pageindex", 1), req.i("pagesize", 0)), out.size());
        });
        s.route("Patient/ChkListByYear", req -> {
            req.user();
            // newest first, as the years and the dates in each are listed
            JsonArray checks = new JsonArray();
            checksOf(st, req.p("mid"), req.p("type_id")).stream()
                    .sorted((x, y) -> str(y, "chk_time").compareTo(str(x, "chk_time"))).forEach(checks::add);
            Map<String, JsonArray> years = new LinkedHashMap<>();
            for (JsonElement e : st.page(checks, req.i("pageindex", 1), req.i("pagesize", 0))) {
                JsonObject c = e.getAsJsonObject(), o = new JsonObject();
                o.addProperty("month_day", str(c, "chk_time").substring(5, 10));
                o.add("chk_id", c.get("chk_id"));
                o.add("unread", c.get("unread"));
                years.computeIfAbsent(str(c, "chk_time").substring(0, 4), k -> new JsonArray()).add(o);
            }
            return Reply.page(groupList(years, "year"), checks.size());
        });
        s.route("Patient/chkDemoItems", req -> {
            req.user();
            JsonArray out = new JsonArray();
            for (JsonObject d : rows(st, "chk_demo_items")) if (str(d, "chk_type_id").equals(req.p("chk_type_id"))) out.add(d);
            return Reply.page(st.page(out, req.i("pageindex", 1), req.i("pagesize", 0)), out.size());
        });
        s.route("Patient/chkTrend", req -> {
            req.user();
            JsonObject body = req.json();
            List<JsonObject> checks = checksOf(st, req.p("mid"), req.p("chk_type_id"));
            checks.sort((a, b) -> str(a, "chk_time").compareTo(str(b, "chk_time")));
            JsonArray dates = new JsonArray();
            for (JsonObject c : checks) dates.add(str(c, "chk_time").substring(0, 10));
            JsonArray items = new JsonArray();
            for (JsonElement code : body.getAsJsonArray("chk_demo_items")) {
                JsonObject item = new JsonObject();
                // the app matches a line to its indicator by the item code
                item.add("chk_demo_name", code);
                JsonArray values = new JsonArray();
                for (JsonObject c : checks) {
                    String v = "";
                    for (JsonElement e : c.getAsJsonArray("items")) {
                        JsonObject i = e.getAsJsonObject();
                        if (str(i, "chk_item_code").equals(code.getAsString())) {
                            v = str(i, "chk_value");
                            item.add("chk_demo_id", i.get("chk_demo_id"));
                        }
                    }
                    values.add(v);
                }
                item.add("chk_values", values);
                items.add(item);
            }
            JsonObject o = new JsonObject();
            o.add("dates", dates);
            o.add("items", items);
            return o;
        });
        // recommended tests and their records
        s.route("Drug/recommendationClass", req -> {
            req.user();
            return st.table("recommend_classes");
        });
        s.route("Drug/recommendationCommodities", req -> {
            req.user();
            String key = req.p("key"), classId = req.p("classId");
            JsonArray out = new JsonArray();
            for (JsonObject c : rows(st, "recommend_commodities")) {
                if ((classId == null || str(c, "classId").equals(classId)) && (key == null || str(c, "drugName").contains(key))) out.add(c);
            }
            return Reply.page(st.page(out, req.i("pageIndex", 1), req.i("pageSize", 0)), out.size());
        });
        s.route("PatientMsg/SendRecommend", req -> {
            req.user();
            JsonObject body = req.json();
            // type 1: a recommended test; type 0 (recommended purchase): a catalogue drug
            JsonObject drug = st.find("recommend_commodities", "drugId", req.p("drugId"));
            JsonObject west = st.find("west_drugs", "drugid", req.p("drugId"));
            if ("0".equals(req.p("type")) && west != null) {
                drug = new JsonObject();
                drug.add("drugId", west.get("drugid"));
                drug.add("drugName", west.get("drug_name"));
                drug.add("standard", west.get("standard"));
                drug.add("price", west.get("price"));
            }
            if (drug == null) throw new ApiError(1, "商品不存在");
            String qty = req.p("qty") == null || req.p("qty").isEmpty() ? "1" : req.p("qty");
            JsonArray msgs = new JsonArray();
            for (JsonElement mid : body.getAsJsonArray("memerIds")) {
                JsonObject p = patient(st, mid.getAsString());
                JsonObject r = new JsonObject();
                r.addProperty("recommendationId", String.valueOf(st.nextId()));
                r.add("memberId", p.get("mid"));
                r.add("memberName", p.get("membername"));
                r.add("gender", p.get("gender"));
                r.add("age", p.get("age"));
                r.add("head", p.get("head"));
                r.add("drugName", drug.get("drugName"));
                r.addProperty("status", "2");
                r.addProperty("payStatus", "0000");
                r.addProperty("createTime", now());
                r.addProperty("sendTime", now());
                JsonObject d = new JsonObject();
                d.add("drugName", drug.get("drugName"));
                d.add("standard", drug.get("standard"));
                d.addProperty("qty", qty);
                d.add("price", drug.get("price"));
                JsonArray drugs = new JsonArray();
                drugs.add(d);
                r.add("drugs", drugs);
                r.add("totalPrice", drug.get("price"));
                r.add("deliveryList", new JsonArray());
                st.table("recommendations").add(r);
                JsonObject msg = new JsonObject();
                msg.add("memberId", p.get("mid"));
                msg.add("recommendationId", r.get("recommendationId"));
                msg.add("drugId", drug.get("drugId"));
                msg.addProperty("qty", qty);
                msg.add("hz_name", p.get("membername"));
                msg.add("hz_head", p.get("head"));
                // the patient's chat, which the card is sent into
                JsonObject chat = st.find("chats", "mid", p.get("mid").getAsString());
                msg.addProperty("memberHxId", chat == null ? "" : str(chat, "hz_hx_userid"));
                msg.addProperty("buChatId", chat == null ? 0 : chat.get("bu_chat_id").getAsInt());
                msg.addProperty("isClosed", chat != null && chat.get("is_closed").getAsBoolean());
                msg.addProperty("isCharge", chat != null && chat.get("is_charge").getAsBoolean());
                msgs.add(msg);
            }
            return msgs;
        });
        s.route("Drug/recommendationRecords", req -> {
            req.user();
            int type = req.i("type", 0);
            String key = req.p("key");
            JsonArray out = new JsonArray();
            List<JsonObject> all = rows(st, "recommendations");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject r = all.get(i);
                boolean done = !str(r, "finishTime").isEmpty();
                boolean show = type == 0 || type == 1 && str(r, "status").equals("2")
                        || type == 2 && str(r, "status").equals("3") && !done || type == 3 && done;
                if (show && (key == null || str(r, "memberName").contains(key) || str(r, "drugName").contains(key))) out.add(r);
            }
            return Reply.page(st.page(out, req.i("pageIndex", 1), req.i("pageSize", 0)), out.size());
        });
        s.route("Drug/recommendationRecordDetail", req -> {
            req.user();
            JsonObject r = st.find("recommendations", "recommendationId", req.p("recommendationId"));
            if (r == null) throw new ApiError(1, "推荐记录不存在");
            return r;
        });
    }

    /** Group messages a doctor may send a day. */
    static final int NOTICES_A_DAY = 5;

    /**
     * The patients a group message reaches: recive_type 0 all; 1 the chosen patients, the members
     * of the chosen groups and, with is_attention, the starred ones; 2 all but those.
     */
    static JsonArray receivers(Store st, JsonObject body) {
        int type = body.get("recive_type").getAsInt();
        List<String> chosen = new ArrayList<>();
        for (JsonElement e : body.getAsJsonArray("mids")) chosen.add(e.getAsString());
        for (JsonElement e : body.getAsJsonArray("label")) {
            for (JsonObject p : membersOf(st, e.getAsInt())) chosen.add(p.get("mid").getAsString());
        }
        boolean starred = body.has("is_attention") && body.get("is_attention").getAsBoolean();
        JsonArray out = new JsonArray();
        for (JsonObject p : rows(st, "patients")) {
            boolean hit = chosen.contains(p.get("mid").getAsString()) || starred && p.get("is_attention").getAsBoolean();
            if (type == 0 || type == 1 && hit || type == 2 && !hit) out.add(p.get("mid"));
        }
        if (out.size() == 0) throw new ApiError(1, "请选择收件人");
        return out;
    }

    private static int sentToday(Store st) {
        int n = 0;
        for (JsonObject o : rows(st, "dr_notices")) if (str(o, "createtime").startsWith(now().substring(0, 10))) n++;
        return n;
    }

    /** A patient row as the lists read it, with label_name from its groups. */
    private static JsonObject patientRow(Store st, JsonObject p) {
        JsonObject o = p.deepCopy();
        StringBuilder names = new StringBuilder();
        for (JsonElement l : labelsOf(p)) {
            JsonObject label = st.find("patient_labels", "label", l.getAsString());
            if (label != null) names.append(names.length() == 0 ? "" : ",").append(label.get("name").getAsString());
        }
        o.addProperty("label_name", names.toString());
        // the price tags follow the per-patient prices (visit_type 1..4); a closed one is -1
        String[] costs = {"tw_cost", "tel_cost", "line_cost", "video_cost"};
        for (JsonObject v : rows(st, "patient_visits")) {
            int type = v.get("visit_type").getAsInt();
            if (str(v, "mid").equals(str(p, "mid")) && type >= 1 && type <= 4) {
                o.addProperty(costs[type - 1], v.get("is_open").getAsBoolean() ? new BigDecimal(str(v, "pay_money")).stripTrailingZeros().toPlainString() : "-1");
            }
        }
        return o;
    }

    private static JsonArray groupList(Map<String, JsonArray> groups, String keyName) {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> e : groups.entrySet()) {
            JsonObject g = new JsonObject();
            g.addProperty(keyName, e.getKey());
            g.add("items", e.getValue());
            out.add(g);
        }
        return out;
    }

    private static List<JsonObject> membersOf(Store st, int label) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : rows(st, "patients")) if (labelsOf(p).contains(new JsonPrimitive(label))) out.add(p);
        return out;
    }

    private static void setMembers(Store st, int label, JsonArray add, JsonArray del) {
        if (add != null) {
            for (JsonElement mid : add) {
                JsonArray labels = labelsOf(patient(st, mid.getAsString()));
                if (!labels.contains(new JsonPrimitive(label))) labels.add(label);
            }
        }
        if (del != null) for (JsonElement mid : del) labelsOf(patient(st, mid.getAsString())).remove(new JsonPrimitive(label));
    }

    private static JsonArray labelsOf(JsonObject p) {
        if (!p.has("labels")) p.add("labels", new JsonArray());
        return p.getAsJsonArray("labels");
    }

    private static List<JsonObject> recordsOf(Store st, String mid) {
        String m = patient(st, mid).get("mid").getAsString();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows(st, "medical_records")) if (r.get("mid").getAsString().equals(m)) out.add(r);
        for (JsonObject w : rows(st, "west_recipes")) if (str(w, "mid").equals(m) && !str(w, "status").equals("0")) out.add(westRecord(st, w));
        out.sort((a, b) -> str(b, "rcd_time").compareTo(str(a, "rcd_time")));
        return out;
    }

    /** A prescription sent from the prescribing screens (drugs' west_recipes) as a type 1 record. */
    private static JsonObject westRecord(Store st, JsonObject w) {
        JsonObject r = new JsonObject(), dr = st.find("doctors", "Pkid", str(w, "doctorId"));
        r.add("id", w.get("recipe_id"));
        r.add("mid", w.get("mid"));
        r.addProperty("type", 1);
        r.addProperty("zx", "x");
        r.addProperty("rcd_time", str(w, "createtime"));
        r.addProperty("doctor_name", dr == null ? "" : str(dr, "Name"));
        r.addProperty("recipe_drname", dr == null ? "" : str(dr, "Name"));
        r.addProperty("content", str(w, "drug_names"));
        r.addProperty("code", str(w, "recipe_no"));
        r.addProperty("disused", str(w, "status").equals("1"));
        r.addProperty("bought", str(w, "status").equals("3"));
        r.addProperty("isCurrentDoctor", true);
        r.addProperty("hospital_name", dr == null ? "" : str(dr, "HospitalName"));
        r.addProperty("cust_name", dr == null ? "" : str(dr, "CustName"));
        // the diagnosis as sent, else from its check_result text (as Doctor/UnSendRecipeDetail)
        JsonArray diagnosis = w.has("diagnosis") ? w.getAsJsonArray("diagnosis").deepCopy() : new JsonArray();
        for (String name : diagnosis.size() > 0 ? new String[0] : str(w, "check_result").split("[,，]")) {
            if (name.trim().isEmpty()) continue;
            JsonObject dis = st.find("md_diseases", "name", name.trim()), d = new JsonObject();
            d.addProperty("check_id", dis == null ? 0 : dis.get("pkid").getAsInt());
            d.addProperty("check_result", name.trim());
            diagnosis.add(d);
        }
        r.add("diagnosis", diagnosis);
        JsonArray uses = new JsonArray();
        // what was prescribed, then each package's drugs as PrescriptionDispath_New kept them for the card
        for (String items : new String[]{"druguse_items", "market_items"}) if (w.has(items)) {
            for (JsonElement e : w.getAsJsonArray(items)) {
                // the drug's own fields (dosage form, common name) under what was prescribed, as Doctor/UnSendRecipeDetail
                JsonObject use = DrugRoutes.sentOverDrug(st, e.getAsJsonObject());
                use.addProperty("drug_id", str(use, "drugid"));
                String n = str(use, "use_num");
                use.addProperty("qty", n.matches("\\d+(\\.\\d+)?") ? new BigDecimal(n).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString() : n);
                uses.add(use);
            }
        }
        r.add("druguses", uses);
        return r;
    }

    private static JsonArray filesOf(JsonObject r) {
        if (!r.has("files")) r.add("files", new JsonArray());
        return r.getAsJsonArray("files");
    }

    private static List<JsonObject> checksOf(Store st, String mid, String typeId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : rows(st, "chk_records")) {
            if (str(c, "mid").equals(mid) && (typeId == null || str(c, "chk_type_id").equals(typeId))) out.add(c);
        }
        return out;
    }

    private static JsonObject patient(Store st, String mid) {
        JsonObject p = st.find("patients", "mid", mid);
        if (p == null) throw new ApiError(1, "患者不存在");
        return p;
    }

    private static JsonObject label(Store st, String label) {
        JsonObject l = st.find("patient_labels", "label", label);
        if (l == null) throw new ApiError(1, "分组不存在");
        return l;
    }

    private static JsonObject record(Store st, String id) {
        JsonObject r = st.find("medical_records", "id", id);
        if (r == null) throw new ApiError(1, "记录不存在");
        return r;
    }

    private static List<JsonObject> rows(Store st, String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.table(table)) out.add(e.getAsJsonObject());
        return out;
    }

    private static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
