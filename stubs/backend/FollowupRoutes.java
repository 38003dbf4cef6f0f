package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths of the follow-up & questionnaire part. Tables (seed/followup.json): fu_check_items (itemId,
 * itemName, common), fu_check_templates (templateId, templateName, items), fu_templates (templateId,
 * templateName, sort: 1 the doctor's own, deletable; sendingTime, scheduleItems: content, daysLater,
 * checkIds), fu_plans (planId, planName, memberId, startDate, sendingTime, intervalDays, frequency,
 * createdDate), fu_schedules (scheduleId, planId, checkDate yyyy-MM-dd, content, daysLater, checkIds,
 * finishedIds, reminded), questionnaires (questionnaireId, questionnaireName, readme, isDefault,
 * platform, useScore, categories; an option may carry a score),
 * qn_questions (the question bank: questionId, questionDesc, required, type 0 single, 1 multiple,
 * 3 written, categoryId 1 andrology, 2 gynaecology, mine, options) and qn_records (recordId, the
 * questionnairePublishId; questionnaireId, memberId, sendDate, submit, conclusion, answers:
 * questionId -> option ids or text).
 */
final class FollowupRoutes {
    private FollowupRoutes() {
    }

    static void register(StandInServer s) {
        Store st = s.store();

        // check items, common items (the doctor's own ones added), check templates
        s.route("Patient/CheckItemList", req -> items(st, req, false));
        s.route("Patient/CommonCheckItemList", req -> items(st, req, true));
        s.route("Patient/AddPersonalItem", req -> {
            req.user();
            String name = req.p("name");
            if (name == null || name.trim().isEmpty()) throw new ApiError(1, "请输入内容");
            JsonObject o = new JsonObject();
            o.addProperty("itemId", String.valueOf(st.nextId()));
            o.addProperty("itemName", name.trim());
            o.addProperty("common", true);
            st.add("fu_check_items", o);
            return o.get("itemId");
        });
        s.route("Patient/CheckTemplateList", req -> {
            req.user();
            return st.page(filter(st.table("fu_check_templates"), "templateName", req.p("key")), req.i("pageindex", 1), req.i("pagesize", 0));
        });
        s.route("Patient/AddOrUpdateTemplate", req -> {
            req.user();
            JsonObject b = req.json();
            JsonObject t = byId(st, "fu_check_templates", "templateId", req.p("templateId"));
            boolean created = t == null;
            if (created) {
                t = new JsonObject();
                t.addProperty("templateId", String.valueOf(st.nextId()));
            }
            t.addProperty("templateName", req.p("templateName"));
            t.add("items", b.has("items") ? b.get("items") : new JsonArray());
            if (created) st.add("fu_check_templates", t);
            return t.get("templateId");
        });
        s.route("Patient/DeleteTemplate", req -> {
            req.user();
            if (st.remove("fu_check_templates", "templateId", req.p("templateId")) == 0) throw new ApiError(1, "模板不存在");
            return req.p("templateId");
        });

        // follow-up templates
        s.route("Patient/FollowupTemplateList", req -> {
            req.user();
            JsonArray out = new JsonArray();
            for (JsonObject t : rows(st, "fu_templates")) {
                JsonObject o = new JsonObject();
                o.add("templateId", t.get("templateId"));
                o.add("templateName", t.get("templateName"));
                o.add("sort", t.get("sort"));
                out.add(o);
            }
            return st.page(out, req.i("pageindex", 1), req.i("pagesize", 0));
        });
        s.route("Patient/FollowupTemplateDetail", req -> {
            req.user();
            JsonObject t = byId(st, "fu_templates", "templateId", req.p("templateId"));
            if (t == null) throw new ApiError(1, "模板不存在");
            JsonObject o = new JsonObject();
            o.add("templateId", t.get("templateId"));
            o.add("templateName", t.get("templateName"));
            JsonArray items = new JsonArray();
            for (JsonElement e : t.getAsJsonArray("scheduleItems")) {
                JsonObject si = e.getAsJsonObject(), r = new JsonObject();
                r.add("content", si.get("content"));
                r.add("daysLater", si.get("daysLater"));
                r.add("items", checks(st, si, null));
                items.add(r);
            }
            o.add("scheduleItems", items);
            return o;
        });
        s.route("Patient/AddOrUpdateFollowupTemplate", req -> {
            req.user();
            String name = req.p("templateName");
            if (name == null || name.trim().isEmpty()) throw new ApiError(1, "请填写方案名称");
            JsonObject t = byId(st, "fu_templates", "templateId", req.p("templateId"));
            boolean created = t == null;
            if (created) {
                t = new JsonObject();
                t.addProperty("templateId", String.valueOf(st.nextId()));
                t.addProperty("sort", 1);
            }
            t.addProperty("templateName", name.trim());
            t.addProperty("sendingTime", req.p("sendingTime"));
            t.add("scheduleItems", req.json().has("scheduleItems") ? req.json().get("scheduleItems") : new JsonArray());
            if (created) st.add("fu_templates", t);
            return t.get("templateId").getAsString();
        });
        s.route("Patient/DeleteFollowupTemplate", req -> {
            req.user();
            if (st.remove("fu_templates", "templateId", req.p("templateId")) == 0) throw new ApiError(1, "模板不存在");
            return req.p("templateId");
        });

        // plans: the schedules come as checkSchedules (dates chosen one by one), or are computed
        // from firstDay, intervalDays (in unit) and frequency (the older screen)
        s.route("Patient/AddOrUpdatePlan", req -> {
            req.user();
            JsonObject b = req.json();
            JsonObject plan = "0".equals(req.p("pkid")) ? null : byId(st, "fu_plans", "planId", req.p("pkid"));
            boolean created = plan == null;
            if (created) {
                if (req.p("name") == null || req.p("name").trim().isEmpty()) throw new ApiError(1, "请填写方案名称");
                if (st.find("patients", "mid", req.p("memberId")) == null) throw new ApiError(1, "患者不存在");
                if (req.p("firstDay") == null || req.p("firstDay").isEmpty()) throw new ApiError(1, "请选择方案开始时间");
                plan = new JsonObject();
                plan.addProperty("planId", String.valueOf(st.nextId()));
                plan.addProperty("planName", req.p("name").trim());
                plan.addProperty("memberId", req.p("memberId"));
                plan.addProperty("startDate", req.p("firstDay"));
                plan.addProperty("createdDate", LocalDate.now().toString());
                plan.addProperty("templateId", req.p("templateId"));
            }
            if (req.p("sendingTime") != null) plan.addProperty("sendingTime", req.p("sendingTime"));
            String planId = plan.get("planId").getAsString();
            // the schedules not yet sent to the patient are replaced; the sent ones stay
            List<JsonObject> kept = new ArrayList<>();
            for (JsonObject o : schedulesOf(st, planId)) if (sent(plan, o)) kept.add(o);
            st.remove("fu_schedules", "planId", planId);
            for (JsonObject o : kept) st.add("fu_schedules", o);
            LocalDate first = LocalDate.parse(plan.get("startDate").getAsString());
            JsonArray given = b.has("checkSchedules") ? b.getAsJsonArray("checkSchedules") : new JsonArray();
            if (given.size() > 0) {
                for (JsonElement e : given) {
                    JsonObject g = e.getAsJsonObject();
                    int later = g.has("daysLater") ? g.get("daysLater").getAsInt() : 0;
                    String date = g.has("checkDate") && !g.get("checkDate").isJsonNull() ? g.get("checkDate").getAsString() : first.plusDays(later).toString();
                    if (kept.stream().noneMatch(k -> k.get("checkDate").getAsString().equals(date))) {
                        addSchedule(st, planId, date, later, g.has("content") ? g.get("content").getAsString() : "", g.get("checkIds"));
                    }
                }
            } else {
                int n = req.i("frequency", 0), every = req.i("intervalDays", 0);
                for (int k = 0; k < n; k++) {
                    LocalDate d = after(first, every * k, req.p("unit"));
                    addSchedule(st, planId, d.toString(), (int) (d.toEpochDay() - first.toEpochDay()), "", b.get("checkIds"));
                }
            }
            List<JsonObject> all = schedulesOf(st, planId);
            plan.addProperty("frequency", all.size());
            plan.addProperty("intervalDays", all.size() < 2 ? 0
                    : LocalDate.parse(all.get(1).get("checkDate").getAsString()).toEpochDay() - LocalDate.parse(all.get(0).get("checkDate").getAsString()).toEpochDay());
            if (created) st.add("fu_plans", plan);
            return planId;
        });
        s.route("Patient/MedicalCheckPlanList", req -> {
            req.user();
            JsonArray out = new JsonArray();
            List<JsonObject> plans = rows(st, "fu_plans");
            for (int k = plans.size() - 1; k >= 0; k--) {
                JsonObject p = plans.get(k), m = member(st, p);
                String key = req.p("patientName");
                if (key != null && !key.isEmpty() && !str(m, "membername").contains(key)) continue;
                JsonObject o = new JsonObject();
                o.add("planId", p.get("planId"));
                o.add("planName", p.get("planName"));
                o.addProperty("memberName", str(m, "membername"));
                o.addProperty("age", str(m, "age"));
                o.addProperty("gender", str(m, "gender"));
                o.addProperty("headPortrait", str(m, "head"));
                o.add("createdDate", p.get("createdDate"));
                out.add(o);
            }
            return st.page(out, req.i("pageindex", 1), req.i("pagesize", 0));
        });
        s.route("Patient/PlanDetail", req -> {
            req.user();
            JsonObject p = byId(st, "fu_plans", "planId", req.p("planId"));
            if (p == null) throw new ApiError(1, "方案不存在");
            JsonObject m = member(st, p), o = new JsonObject();
            for (String f : new String[]{"planId", "planName", "memberId", "startDate", "sendingTime", "intervalDays", "frequency"}) o.add(f, p.get(f));
            o.addProperty("memberName", str(m, "membername"));
            o.addProperty("age", str(m, "age"));
            o.addProperty("gender", str(m, "gender"));
            Map<String, JsonArray> years = new LinkedHashMap<>();
            String end = str(p, "startDate");
            for (JsonObject sc : schedulesOf(st, p.get("planId").getAsString())) {
                String date = sc.get("checkDate").getAsString();
                end = date;
                JsonObject r = new JsonObject();
                r.add("scheduleId", sc.get("scheduleId"));
                r.add("content", sc.get("content"));
                r.addProperty("date", date.substring(5));
                r.add("daysLater", sc.get("daysLater"));
                r.addProperty("sent", sent(p, sc));
                r.addProperty("isUpload", sc.has("filePaths") && sc.getAsJsonArray("filePaths").size() > 0);
                r.add("filePaths", sc.has("filePaths") ? sc.get("filePaths") : new JsonArray());
                r.addProperty("finishType", finishType(sc));
                r.add("items", checks(st, sc, sc.getAsJsonArray("finishedIds")));
                years.computeIfAbsent(date.substring(0, 4), y -> new JsonArray()).add(r);
            }
            o.addProperty("endDate", end);
            JsonArray ys = new JsonArray();
            for (Map.Entry<String, JsonArray> e : years.entrySet()) {
                JsonObject y = new JsonObject();
                y.addProperty("year", e.getKey());
                y.add("schedules", e.getValue());
                ys.add(y);
            }
            o.add("years", ys);
            return o;
        });
        // the checks: type 0 all, 1 due today, 2 within a week, 3 overdue (passed and not all done)
        s.route("Patient/MedicalCheckList", req -> {
            req.user();
            LocalDate today = LocalDate.now();
            int type = req.i("type", 1), now = 0, week = 0, over = 0;
            String key = req.p("patientName");
            JsonArray items = new JsonArray();
            List<JsonObject> all = rows(st, "fu_schedules");
            all.sort((a, b) -> a.get("checkDate").getAsString().compareTo(b.get("checkDate").getAsString()));
            for (JsonObject sc : all) {
                JsonObject p = byId(st, "fu_plans", "planId", sc.get("planId").getAsString()), m = member(st, p);
                if (key != null && !key.isEmpty() && !str(m, "membername").contains(key)) continue;
                LocalDate d = LocalDate.parse(sc.get("checkDate").getAsString());
                boolean isNow = d.equals(today), isWeek = !d.isBefore(today) && !d.isAfter(today.plusDays(7)),
                        isOver = d.isBefore(today) && !"1".equals(finishType(sc));
                now += isNow ? 1 : 0;
                week += isWeek ? 1 : 0;
                over += isOver ? 1 : 0;
                if (type == 1 ? !isNow : type == 2 ? !isWeek : type == 3 && !isOver) continue;
                JsonObject r = new JsonObject();
                r.add("scheduleId", sc.get("scheduleId"));
                r.add("planId", p.get("planId"));
                r.add("planName", p.get("planName"));
                r.add("memberId", p.get("memberId"));
                r.addProperty("memberName", str(m, "membername"));
                r.addProperty("age", str(m, "age"));
                r.addProperty("gender", str(m, "gender"));
                r.add("checkDate", sc.get("checkDate"));
                r.add("content", sc.get("content"));
                r.addProperty("send", !sc.get("reminded").getAsBoolean());
                r.addProperty("finishType", finishType(sc));
                r.add("items", checks(st, sc, sc.getAsJsonArray("finishedIds")));
                items.add(r);
            }
            JsonObject o = new JsonObject();
            o.addProperty("allCount", String.valueOf(all.size()));
            o.addProperty("nowCount", String.valueOf(now));
            o.addProperty("weekCount", String.valueOf(week));
            o.addProperty("count", String.valueOf(over));
            o.add("items", st.page(items, req.i("pageindex", 1), req.i("pagesize", 0)));
            return o;
        });
        // a reminder goes once a schedule; "send" in the list says one may still go
        s.route("Patient/SendRemid", req -> {
            req.user();
            JsonObject sc = byId(st, "fu_schedules", "scheduleId", req.p("scheduleId"));
            if (sc == null) throw new ApiError(1, "随访不存在");
            if (sc.get("reminded").getAsBoolean()) throw new ApiError(1, "已提醒过该患者");
            sc.addProperty("reminded", true);
            return sc.get("scheduleId");
        });

        QuestionnaireRoutes.register(s);
    }

    /** The date every k units after first: unit 天/0 days, 周/1 weeks, 月/2 months, 年/3 years. */
    static LocalDate after(LocalDate first, int k, String unit) {
        switch (unit == null ? "" : unit) {
            case "周": case "1": return first.plusWeeks(k);
            case "月": case "2": return first.plusMonths(k);
            case "年": case "3": return first.plusYears(k);
            default: return first.plusDays(k);
        }
    }

    /** "1" all checks done, "3" some, "2" none though the date has passed, "" not due yet. */
    static String finishType(JsonObject sc) {
        int n = sc.getAsJsonArray("checkIds").size(), done = sc.getAsJsonArray("finishedIds").size();
        if (n > 0 && done >= n) return "1";
        if (done > 0) return "3";
        return LocalDate.parse(sc.get("checkDate").getAsString()).isBefore(LocalDate.now()) ? "2" : "";
    }

    /** A schedule is sent to the patient on its date at the plan's sending time (HH:mm). */
    static boolean sent(JsonObject plan, JsonObject sc) {
        LocalDate d = LocalDate.parse(sc.get("checkDate").getAsString()), today = LocalDate.now();
        String at = str(plan, "sendingTime"), now = java.time.LocalTime.now().toString();
        return d.isBefore(today) || d.equals(today) && !at.isEmpty() && now.compareTo(at.length() == 4 ? "0" + at : at) >= 0;
    }

    private static void addSchedule(Store st, String planId, String date, int later, String content, JsonElement checkIds) {
        JsonObject o = new JsonObject();
        o.addProperty("scheduleId", String.valueOf(st.nextId()));
        o.addProperty("planId", planId);
        o.addProperty("checkDate", date);
        o.addProperty("daysLater", later);
        o.addProperty("content", content);
        o.add("checkIds", checkIds != null && checkIds.isJsonArray() ? checkIds : new JsonArray());
        o.add("finishedIds", new JsonArray());
        o.addProperty("reminded", false);
        st.add("fu_schedules", o);
    }

    private static List<JsonObject> schedulesOf(Store st, String planId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows(st, "fu_schedules")) if (o.get("planId").getAsString().equals(planId)) out.add(o);
        out.sort((a, b) -> a.get("checkDate").getAsString().compareTo(b.get("checkDate").getAsString()));
        return out;
    }

    /** The checks a schedule names (checkIds), as checkId/checkName/finished rows. */
    private static JsonArray checks(Store st, JsonObject sc, JsonArray finished) {
        JsonArray out = new JsonArray();
        if (!sc.has("checkIds")) return out;
        for (JsonElement id : sc.getAsJsonArray("checkIds")) {
            JsonObject item = st.find("fu_check_items", "itemId", id.getAsString());
            if (item == null) continue;
            JsonObject r = new JsonObject();
            r.add("checkId", item.get("itemId"));
            r.add("checkName", item.get("itemName"));
            r.addProperty("finished", finished != null && finished.contains(id));
            out.add(r);
        }
        return out;
    }

    private static JsonArray items(Store st, Req req, boolean common) {
        req.user();
        JsonArray out = new JsonArray();
        for (JsonElement e : filter(st.table("fu_check_items"), "itemName", req.p("key"))) {
            if (common && !e.getAsJsonObject().get("common").getAsBoolean()) continue;
            // the older follow-up screen (SelectSheetAty) reads the same items as checkId/checkName
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.add("checkId", o.get("itemId"));
            o.add("checkName", o.get("itemName"));
            out.add(o);
        }
        return st.page(out, req.i("pageindex", 1), req.i("pagesize", 0));
    }

    static JsonArray filter(JsonArray rows, String field, String key) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) if (key == null || key.isEmpty() || str(e.getAsJsonObject(), field).contains(key)) out.add(e);
        return out;
    }

    static JsonObject byId(Store st, String table, String field, String id) {
        return id == null || id.isEmpty() || "0".equals(id) ? null : st.find(table, field, id);
    }

    private static JsonObject member(Store st, JsonObject plan) {
        JsonObject m = st.find("patients", "mid", plan.get("memberId").getAsString());
        return m == null ? new JsonObject() : m;
    }

    static List<JsonObject> rows(Store st, String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.table(table)) out.add(e.getAsJsonObject());
        return out;
    }

    static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }
}
