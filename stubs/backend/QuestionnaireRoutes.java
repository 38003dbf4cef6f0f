package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Paths of the questionnaire screens (tables: see FollowupRoutes); registered by FollowupRoutes. */
final class QuestionnaireRoutes {
    private QuestionnaireRoutes() {
    }

    static void register(StandInServer s) {
        Store st = s.store();

        s.route("questionnaire/getList", req -> {
            req.user();
            JsonArray out = new JsonArray();
            for (JsonObject q : FollowupRoutes.rows(st, "questionnaires")) {
                JsonObject o = new JsonObject();
                for (String f : new String[]{"questionnaireId", "questionnaireName", "isDefault", "platform"}) o.add(f, q.get(f));
                out.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("count", out.size());
            o.add("questionnaireList", st.page(out, req.i("pageIndex", 1), req.i("pageSize", 0)));
            return o;
        });
        // a questionnaire, or with questionnairePublishId one sent copy with the patient's answers
        s.route("questionnaire/detail", req -> {
            req.user();
            String publish = req.p("questionnairePublishId");
            if (publish != null && !publish.isEmpty()) {
                JsonObject r = st.find("qn_records", "recordId", publish);
                if (r == null) throw new ApiError(1, "问卷不存在");
                return record(st, r);
            }
            JsonObject q = questionnaire(st, req.p("questionnaireId"));
            JsonObject o = new JsonObject();
            for (String f : new String[]{"questionnaireId", "questionnaireName", "readme", "categories"}) o.add(f, q.get(f));
            return o;
        });
        // one default questionnaire at a time
        s.route("questionnaire/setDefault/{questionnaireId}/{isDefault}", req -> {
            req.user();
            JsonObject q = questionnaire(st, req.pathParam("questionnaireId"));
            boolean on = Boolean.parseBoolean(req.pathParam("isDefault"));
            if (on) for (JsonObject o : FollowupRoutes.rows(st, "questionnaires")) o.addProperty("isDefault", false);
            q.addProperty("isDefault", on);
            return on;
        });
        s.route("questionnaire/sendToMember", req -> {
            req.user();
            JsonObject q = questionnaire(st, req.p("questionnaireId"));
            JsonArray ids = req.json().has("memberIds") ? req.json().getAsJsonArray("memberIds") : new JsonArray();
            if (ids.size() == 0) throw new ApiError(1, "请选择患者");
            String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            JsonArray out = new JsonArray();
            for (JsonElement id : ids) {
                JsonObject m = st.find("patients", "mid", id.getAsString());
                if (m == null) throw new ApiError(1, "患者不存在");
                JsonObject r = new JsonObject();
                r.addProperty("recordId", st.nextId());
                r.add("questionnaireId", q.get("questionnaireId"));
                r.add("memberId", m.get("mid"));
                r.addProperty("sendDate", now);
                r.addProperty("submit", false);
                r.add("answers", new JsonObject());
                st.add("qn_records", r);
                JsonObject c = st.find("chats", "mid", id.getAsString());
                JsonObject o = new JsonObject();
                o.addProperty("buChatId", c == null ? 0 : c.get("bu_chat_id").getAsInt());
                o.addProperty("hz_head", FollowupRoutes.str(m, "head"));
                o.addProperty("hz_name", FollowupRoutes.str(m, "membername"));
                o.addProperty("isCharge", c != null && c.get("is_charge").getAsBoolean());
                o.addProperty("isClosed", c != null && c.get("is_closed").getAsBoolean());
                o.addProperty("memberHxId", c == null ? "" : c.get("hz_hx_userid").getAsString());
                o.add("memberId", m.get("mid"));
                o.add("questionnaireId", q.get("questionnaireId"));
                o.add("questionnaireName", q.get("questionnaireName"));
                o.add("questionnairePublishId", r.get("recordId"));
                o.addProperty("questionnaireStatus", 0);
                out.add(o);
            }
            return out;
        });
        // per questionnaire: how many copies went out and the last send date
        s.route("questionnaire/sendRecordsCount", req -> {
            req.user();
            Map<String, JsonObject> by = new LinkedHashMap<>();
            List<JsonObject> records = FollowupRoutes.rows(st, "qn_records");
            for (int k = records.size() - 1; k >= 0; k--) {
                JsonObject r = records.get(k), q = st.find("questionnaires", "questionnaireId", r.get("questionnaireId").getAsString());
                JsonObject o = by.computeIfAbsent(r.get("questionnaireId").getAsString(), id -> {
                    JsonObject n = new JsonObject();
                    n.add("questionnaireId", r.get("questionnaireId"));
                    n.addProperty("questionnaireName", q == null ? "" : q.get("questionnaireName").getAsString());
                    n.addProperty("count", 0);
                    n.add("sendDate", r.get("sendDate"));
                    return n;
                });
                o.addProperty("count", o.get("count").getAsInt() + 1);
            }
            JsonArray out = new JsonArray();
            by.values().forEach(out::add);
            return st.page(out, req.i("pageIndex", 1), req.i("pageSize", 0));
        });
        // the copies of one questionnaire (type 0 all, 1 answered, 2 not yet) or of one patient
        s.route("questionnaire/sendRecords", req -> {
            req.user();
            String qid = req.p("questionnaireId"), mid = req.p("memberId");
            int type = req.i("type", 0);
            JsonArray out = new JsonArray();
            List<JsonObject> records = FollowupRoutes.rows(st, "qn_records");
            for (int k = records.size() - 1; k >= 0; k--) {
                JsonObject r = records.get(k);
                boolean submit = r.get("submit").getAsBoolean();
                if (qid != null && !qid.equals(r.get("questionnaireId").getAsString())) continue;
                if (mid != null && !mid.equals(r.get("memberId").getAsString())) continue;
                // one patient's list holds the copies the patient answered
                if (type == 1 && !submit || type == 2 && submit || qid == null && mid != null && !submit) continue;
                out.add(record(st, r));
            }
            return st.page(out, req.i("pageIndex", 1), req.i("pageSize", 0));
        });
        s.route("questionnaire/saveOrUpdate", req -> {
            req.user();
            JsonObject b = req.json();
            String name = req.p("questionnaireName");
            if (name == null || name.trim().isEmpty()) throw new ApiError(1, "请输入问卷标题");
            JsonObject q = FollowupRoutes.byId(st, "questionnaires", "questionnaireId", req.p("questionnaireId"));
            boolean created = q == null;
            if (created) {
                q = new JsonObject();
                q.addProperty("questionnaireId", st.nextId());
                q.addProperty("isDefault", false);
                q.addProperty("platform", false);
                q.addProperty("readme", "");
            } else if (q.get("platform").getAsBoolean()) {
                throw new ApiError(1, "平台问卷不能修改");
            }
            q.addProperty("questionnaireName", name.trim());
            JsonArray cats = new JsonArray();
            for (JsonElement e : b.has("categories") ? b.getAsJsonArray("categories") : new JsonArray()) {
                JsonObject c = e.getAsJsonObject(), o = new JsonObject();
                o.addProperty("categoryId", c.has("categoryId") && c.get("categoryId").getAsLong() > 0 ? c.get("categoryId").getAsLong() : st.nextId());
                o.add("categoryName", c.get("categoryName"));
                JsonArray qs = new JsonArray();
                for (JsonElement qe : c.has("questions") ? c.getAsJsonArray("questions") : new JsonArray()) qs.add(question(st, qe.getAsJsonObject()));
                o.add("questions", qs);
                cats.add(o);
            }
            q.add("categories", cats);
            if (created) st.add("questionnaires", q);
            return q.get("questionnaireId");
        });
        // a question of the doctor's own goes into the bank ("mine")
        s.route("questionnaire/saveOrUpdateQuestion", req -> {
            req.user();
            JsonObject q = question(st, req.json());
            JsonObject old = FollowupRoutes.byId(st, "qn_questions", "questionId", q.get("questionId").getAsString());
            if (old != null) st.remove("qn_questions", "questionId", q.get("questionId").getAsString());
            q.addProperty("categoryId", 0);
            q.addProperty("categoryName", "我的");
            q.addProperty("mine", true);
            st.add("qn_questions", q);
            return q;
        });
        s.route("questionnaire/delete/{questionnaireId}", req -> {
            req.user();
            if (questionnaire(st, req.pathParam("questionnaireId")).get("platform").getAsBoolean()) throw new ApiError(1, "平台问卷不能删除");
            st.remove("questionnaires", "questionnaireId", req.pathParam("questionnaireId"));
            return req.pathParam("questionnaireId");
        });
        // the bank: type 0 all, 1 andrology, 2 gynaecology, 3 mine
        s.route("questionnaire/questions", req -> {
            req.user();
            int type = req.i("type", 0);
            JsonArray out = new JsonArray();
            for (JsonElement e : FollowupRoutes.filter(st.table("qn_questions"), "questionDesc", req.p("key"))) {
                JsonObject q = e.getAsJsonObject();
                boolean mine = q.has("mine") && q.get("mine").getAsBoolean();
                if (type == 3 ? mine : type == 0 || !mine && q.get("categoryId").getAsInt() == type) out.add(q);
            }
            return st.page(out, req.i("pageIndex", 1), req.i("pageSize", 0));
        });
    }

    /** A question as sent (options as key/value) made a stored one (options with ids). */
    static JsonObject question(Store st, JsonObject in) {
        int type = in.has("type") ? in.get("type").getAsInt() : 0;
        String desc = in.has("questionDesc") ? in.get("questionDesc").getAsString().trim() : "";
        if (desc.isEmpty()) throw new ApiError(1, "请输入问题");
        JsonArray options = new JsonArray();
        if (type != 3) {
            for (JsonElement e : in.has("options") ? in.getAsJsonArray("options") : new JsonArray()) {
                String v = e.getAsJsonObject().get("value").getAsString().trim();
                if (v.isEmpty()) continue;
                JsonObject o = new JsonObject();
                o.addProperty("optionId", String.valueOf(st.nextId()));
                o.addProperty("value", v);
                options.add(o);
            }
            if (options.size() < 2) throw new ApiError(1, "选择题至少需要两个选项");
        }
        JsonObject q = new JsonObject();
        long id = in.has("questionId") ? in.get("questionId").getAsLong() : 0;
        q.addProperty("questionId", id > 0 ? id : st.nextId());
        q.addProperty("questionDesc", desc);
        q.addProperty("required", in.has("required") && in.get("required").getAsBoolean());
        q.addProperty("type", type);
        q.add("options", options);
        return q;
    }

    private static JsonObject questionnaire(Store st, String id) {
        JsonObject q = FollowupRoutes.byId(st, "questionnaires", "questionnaireId", id);
        if (q == null) throw new ApiError(1, "问卷不存在");
        return q;
    }

    /** A sent copy as SendUserBean: the questionnaire's parts with the patient's answers marked. */
    private static JsonObject record(Store st, JsonObject r) {
        JsonObject q = st.find("questionnaires", "questionnaireId", r.get("questionnaireId").getAsString());
        JsonObject m = st.find("patients", "mid", r.get("memberId").getAsString());
        JsonObject answers = r.getAsJsonObject("answers"), o = new JsonObject();
        o.add("recordId", r.get("recordId"));
        o.add("memberId", r.get("memberId"));
        o.addProperty("memberName", m == null ? "" : FollowupRoutes.str(m, "membername"));
        o.addProperty("questionnaireName", q == null ? "" : q.get("questionnaireName").getAsString());
        o.addProperty("readme", q == null ? "" : FollowupRoutes.str(q, "readme"));
        o.add("submit", r.get("submit"));
        // a scored questionnaire: the full score and the score of the options chosen (each option's
        // score; a single choice counts its highest option, a multiple choice all of them)
        boolean useScore = q != null && q.has("useScore") && q.get("useScore").getAsBoolean();
        o.addProperty("useScore", useScore);
        int full = 0, score = 0;
        o.add("files", r.has("files") ? r.get("files") : new JsonArray());
        JsonArray cats = q == null ? new JsonArray() : q.getAsJsonArray("categories").deepCopy();
        for (JsonElement c : cats) {
            for (JsonElement qe : c.getAsJsonObject().getAsJsonArray("questions")) {
                JsonObject x = qe.getAsJsonObject();
                JsonElement a = answers.get(x.get("questionId").getAsString());
                int most = 0, all = 0;
                for (JsonElement op : x.getAsJsonArray("options")) {
                    int v = op.getAsJsonObject().has("score") ? op.getAsJsonObject().get("score").getAsInt() : 0;
                    most = Math.max(most, v);
                    all += v;
                    if (a != null && a.isJsonArray() && a.getAsJsonArray().contains(op.getAsJsonObject().get("optionId"))) score += v;
                }
                full += x.get("type").getAsInt() == 1 ? all : most;
                if (a == null) continue;
                if (a.isJsonArray()) {
                    for (JsonElement op : x.getAsJsonArray("options")) op.getAsJsonObject().addProperty("check", a.getAsJsonArray().contains(op.getAsJsonObject().get("optionId")));
                } else {
                    x.add("answer", a);
                }
            }
        }
        if (useScore) {
            o.addProperty("fullScore", String.valueOf(full));
            o.addProperty("score", String.valueOf(score));
            o.addProperty("conclusion", FollowupRoutes.str(r, "conclusion"));
        }
        o.add("categories", cats);
        return o;
    }
}
