package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Paths of the home tools & articles part: daily check-in, invited doctors and the doctor circle,
 * prescription records (delete, re-prescribe, detail), favourite drugs, common diseases, common
 * western prescriptions and usage lists, appointment detail, notices, reviews and patient-education
 * articles. Tables (seed/hometools.json): sign_config, signs, invited_doctors, fav_drugs,
 * md_diseases, dr_diseases, common_recipes, base_use_info, base_use_num, base_use_cycle,
 * base_unit_min, notices, evaluates, news, news_categories, news_scopes, news_sends, schedule_help,
 * photo_recipes (handwritten prescriptions, filled by PhotographicRecipe), drug_pictures (a west
 * drug's pictures, served by the stand-in).
 * West drugs and recipes are the drugs part's tables (west_drugs, west_recipes), appointments the
 * shell's (preOrders), patients, labels and recommended tests (recommend_commodities, which
 * Drug/DrugDetail also shows) the patients part's.
 */
final class HomeToolsRoutes {
    private HomeToolsRoutes() {
    }

    static void register(StandInServer s) {
        Store st = s.store();
        // ---- daily check-in
        s.route("Doctor/sign", req -> {
            String drid = str(req.user(), "Pkid");
            String today = day(new Date());
            for (JsonObject r : rows(st, "signs")) {
                if (str(r, "drid").equals(drid) && str(r, "date").equals(today)) throw new ApiError(1, "今日已签到");
            }
            JsonObject r = new JsonObject();
            r.addProperty("drid", drid);
            r.addProperty("date", today);
            st.add("signs", r);
            return str(config(st), "points");
        });
        s.route("Doctor/signDetail", req -> {
            String drid = str(req.user(), "Pkid");
            Set<String> dates = new HashSet<>();
            for (JsonObject r : rows(st, "signs")) if (str(r, "drid").equals(drid)) dates.add(str(r, "date"));
            JsonObject out = new JsonObject();
            out.addProperty("continuity_sign_days", continuousDays(dates, Calendar.getInstance()));
            out.add("sign_his", monthDays(dates, Calendar.getInstance()));
            out.addProperty("remark", str(config(st), "remark"));
            out.addProperty("sign_rules", str(config(st), "sign_rules"));
            return out;
        });
        // ---- invited doctors and the doctor circle
        s.route("Doctor/gradeDrList", req -> {
            req.user();
            JsonArray out = new JsonArray();
            for (JsonObject d : rows(st, "invited_doctors")) if (str(d, "grade").equals(req.p("grade"))) out.add(d);
            return Reply.page(st.page(out, req.i("pageindex", 1), req.i("pagesize", 0)), out.size());
        });
        s.route("Doctor/drDetail", req -> {
            JsonObject d = st.find("invited_doctors", "drid", req.p("id"));
            if (d == null) throw new ApiError(1, "医生不存在");
            return d;
        });
        s.route("Doctor/docterInviteRecordList", req -> {
            JsonObject me = req.user();
            boolean screen = "1".equals(req.p("isScreen"));
            String key = screen ? req.p("keyword") : null;
            String from = screen ? digits(req.p("startDate")) : null, to = screen ? digits(req.p("endDate")) : null;
            JsonObject out = new JsonObject();
            JsonArray details = new JsonArray();
            int doctors = 0, orders = 0, pass = 0;
            double amount = 0;
            for (JsonObject d : rows(st, "invited_doctors")) {
                doctors++;
                if (d.get("is_pass").getAsBoolean()) pass++;
                if (key != null && !key.isEmpty() && !str(d, "name").contains(key)) continue;
                int n = 0;
                double sum = 0;
                for (JsonElement e : d.getAsJsonArray("orders")) {
                    String date = digits(str(e.getAsJsonObject(), "date"));
                    if (from != null && !from.isEmpty() && date.compareTo(from) < 0) continue;
                    if (to != null && !to.isEmpty() && date.compareTo(to) > 0) continue;
                    n++;
                    sum += e.getAsJsonObject().get("amount").getAsDouble();
                }
                orders += n;
                amount += sum;
                JsonObject row = new JsonObject();
                row.addProperty("drName", str(d, "name"));
                row.addProperty("sumOrder", String.valueOf(n));
                row.addProperty("sumAmount", String.format("%.2f", sum));
                details.add(row);
            }
            out.addProperty("sumDoctor", String.valueOf(doctors));
            out.addProperty("sumPass", String.valueOf(pass));
            out.addProperty("sumOrder", String.valueOf(orders));
            out.addProperty("sumAmount", String.format("%.2f", amount));
            out.add("dr_order_detail", details);
            out.add("tree_3level", tree(st, str(me, "Pkid"), str(me, "Name"), 0));
            return Reply.page(out, details.size()); // not paged: pageInfo's pagesize 0
        });
        // ---- prescription records
        s.route("Doctor/DelPrescription", req -> {
            req.user();
            String id = str(req.json(), "recipe_id");
            if (st.remove("west_recipes", "recipe_id", id) + st.remove("cm_recipes", "recipeId", id) == 0) throw new ApiError(1, "处方不存在");
            return null;
        });
        s.route("Doctor/RePrescription", req -> {
            req.user();
            if (st.find("west_recipes", "recipe_id", str(req.json(), "recipe_id")) == null) throw new ApiError(1, "处方不存在");
            return "XY" + st.nextId();
        });
        s.route("Doctor/medicatinDetail", req -> {
            req.user();
            JsonObject r = st.find("west_recipes", "recipe_id", req.p("recipe_id"));
            if (r == null) throw new ApiError(1, "处方不存在");
            JsonObject out = new JsonObject();
            out.addProperty("createTime", str(r, "createtime"));
            out.addProperty("cfCreateTime", str(r, "createtime"));
            out.addProperty("finishTime", str(r, "finishtime"));
            out.addProperty("cfCheckResult", str(r, "check_result"));
            out.addProperty("cfTotalPrice", str(r, "money"));
            out.addProperty("mainOrderStuats", "3".equals(str(r, "status")) ? "已下单" : "未下单");
            out.addProperty("patient_name", str(r, "name"));
            out.addProperty("patient_gender", str(r, "gender"));
            out.addProperty("patient_age", num(str(r, "age")));
            JsonArray drugs = new JsonArray();
            // what was prescribed, then each package's drugs as PrescriptionDispath_New kept them (as Patient/electronRecipeDetail)
            for (String items : new String[]{"druguse_items", "market_items"}) if (r.has(items)) for (JsonElement e : r.getAsJsonArray(items)) {
                JsonObject it = e.getAsJsonObject();
                JsonObject d = westDrug(st, str(it, "drugid"));
                JsonObject o = new JsonObject();
                o.addProperty("drugId", str(it, "drugid"));
                o.addProperty("drug_name", str(it, "drug_name"));
                o.addProperty("commonName", d == null ? "" : str(d, "common_name"));
                o.addProperty("standard", d == null ? "" : str(d, "standard"));
                o.addProperty("price", d == null ? "" : str(d, "price"));
                o.addProperty("six_rate", d == null ? "" : str(d, "sixRate"));
                o.addProperty("qty", str(it, "use_num"));
                o.addProperty("useTypeNum", str(it, "use_type") + " " + str(it, "use_num_name"));
                drugs.add(o);
            }
            out.add("cfDrugs", drugs);
            // the pharmacy's deliveries of a bought prescription (the seed's; this app makes none)
            out.add("deliveryList", r.has("deliveryList") ? r.get("deliveryList") : new JsonArray());
            return out;
        });
        s.route("PhotographicRecipe", req -> {
            // a handwritten prescription: the photos uploaded before (MasterData/uploadImage) for a patient
            JsonObject body = req.json();
            if (!body.has("files") || body.getAsJsonArray("files").size() == 0) throw new ApiError(1, "请添加处方照片");
            if (st.find("patients", "mid", str(body, "memberId")) == null) throw new ApiError(1, "患者不存在");
            JsonObject r = body.deepCopy();
            r.addProperty("drid", str(req.user(), "Pkid"));
            r.addProperty("createtime", now());
            st.add("photo_recipes", r);
            return null;
        });
        s.route("Doctor/xufangItems", req -> {
            req.user();
            JsonArray out = new JsonArray();
            for (JsonObject r : rows(st, "west_recipes")) {
                if (!str(r, "mid").equals(req.p("mid"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("mid", str(r, "mid"));
                o.addProperty("recipe_id", str(r, "recipe_id"));
                o.addProperty("createtime", str(r, "createtime"));
                o.addProperty("check_result", str(r, "check_result"));
                JsonArray items = new JsonArray();
                for (JsonElement e : r.getAsJsonArray("druguse_items")) {
                    JsonObject d = westDrug(st, str(e.getAsJsonObject(), "drugid"));
                    if (d == null) continue;
                    JsonObject it = drugRow(d);
                    it.addProperty("qty", num(str(e.getAsJsonObject(), "use_num")));
                    items.add(it);
                }
                o.add("items", items);
                out.add(o);
            }
            return Reply.page(st.page(out, req.i("pageindex", 1), req.i("pagesize", 0)), out.size());
        });
        // ---- favourite drugs
        s.route("Drug/searchDrug", req -> {
            String drid = str(req.user(), "Pkid");
            JsonArray out = new JsonArray();
            for (JsonObject d : rows(st, "west_drugs")) {
                if (!inClass(st, d, req.p("class_id")) || !matches(req.p("key"), d)) continue;
                out.add(favRow(st, drid, d));
            }
            return Reply.page(st.page(out, req.i("pageindex", 1), req.i("pagesize", 0)), out.size());
        });
        s.route("Drug/DrFavDrugs", req -> {
            String drid = str(req.user(), "Pkid");
            JsonArray out = new JsonArray();
            for (JsonObject f : rows(st, "fav_drugs")) {
                JsonObject d = westDrug(st, str(f, "drugid"));
                if (!str(f, "drid").equals(drid) || d == null) continue;
                if (!inClass(st, d, req.p("class_id")) || !matches(req.p("key"), d)) continue;
                out.add(favRow(st, drid, d));
            }
            return Reply.page(st.page(out, req.i("pageindex", 1), req.i("pagesize", 0)), out.size());
        });
        s.route("Drug/FavDrug", req -> {
            String drid = str(req.user(), "Pkid");
            JsonObject d = westDrug(st, req.p("drugid"));
            if (d == null) throw new ApiError(1, "药品不存在");
            if (favId(st, drid, str(d, "drugid")).isEmpty()) {
                JsonObject f = new JsonObject();
                f.addProperty("fav_id", String.valueOf(st.nextId()));
                f.addProperty("drid", drid);
                f.addProperty("drugid", str(d, "drugid"));
                st.add("fav_drugs", f);
            }
            return null;
        });
        s.route("Drug/DelDrFavDrug", req -> {
            String drid = str(req.user(), "Pkid");
            for (JsonElement e : req.body().getAsJsonArray()) {
                JsonObject f = st.find("fav_drugs", "fav_id", e.getAsString());
                if (f != null && str(f, "drid").equals(drid)) st.table("fav_drugs").remove(f);
            }
            return null;
        });
        s.route("Drug/DrugDetail", req -> {
            String drid = str(req.user(), "Pkid");
            JsonObject d = westDrug(st, req.p("drugid"));
            JsonObject test = st.find("recommend_commodities", "drugId", req.p("drugid"));
            if (d == null && test != null) { // a recommended test (the chat's 推荐检查 card)
                JsonObject out = new JsonObject();
                out.addProperty("drug_id", str(test, "drugId"));
                out.addProperty("drug_name", str(test, "drugName"));
                out.addProperty("standard", str(test, "standard"));
                out.addProperty("producer", str(test, "producer"));
                return out;
            }
            if (d == null) throw new ApiError(1, "药品不存在");
            JsonObject out = favRow(st, drid, d);
            out.addProperty("is_fav", !str(out, "fav_id").isEmpty());
            out.addProperty("pack_unit", str(d, "unit_name"));
            out.addProperty("ischufang", true);
            for (String k : new String[]{"rule", "auth_no", "storage", "indication", "chengfen", "character", "advers_reaction", "instructions", "fortbits", "drug_interation", "drug_toxicology"}) {
                out.addProperty(k, str(d, k));
            }
            out.add("drug_usage", usage(d));
            JsonArray files = new JsonArray();
            for (JsonObject f : rows(st, "drug_pictures")) if (str(f, "drugid").equals(str(d, "drugid"))) files.add(f);
            out.add("files", files);
            return out;
        });
        s.route("Drug/promotionDrugInfo", req -> {
            // the first promotionQty units of an order go at the special price, the rest at the normal one
            JsonObject d = westDrug(st, req.p("drugId"));
            if (d == null || !str(d, "promotionId").equals(req.p("promotionId"))) throw new ApiError(1, "活动已结束");
            int n = num(req.p("number")), promo = Math.min(n, d.get("promotionQty").getAsInt());
            JsonObject out = new JsonObject();
            out.addProperty("promotionNum", promo);
            out.addProperty("normalNum", n - promo);
            out.addProperty("promotionPrice", str(d, "promotionPrice"));
            out.addProperty("normalPrice", str(d, "price"));
            return out;
        });
        s.route("Drug/drugUseDosage", req -> {
            JsonObject d = westDrug(st, req.p("drugcode"));
            if (d == null) throw new ApiError(1, "药品不存在");
            return usage(d);
        });
        // ---- common diseases: md_diseases is the catalogue (doctor_id 0, or the doctor who added
        // it), dr_diseases the doctor's collected ones
        s.route("Doctor/drDiseaseLst", req -> {
            String drid = str(req.user(), "Pkid");
            JsonArray out = new JsonArray();
            for (JsonObject m : rows(st, "md_diseases")) {
                if (!visible(m, drid) || !contains(str(m, "name"), req.p("key"))) continue;
                JsonObject o = m.deepCopy();
                JsonObject fav = collected(st, drid, str(m, "pkid"));
                o.addProperty("disease_id", fav == null ? "0" : str(fav, "id"));
                out.add(o);
            }
            return Reply.page(st.page(out, req.i("pageindex", 1), req.i("pagesize", 0)), out.size());
        });
        s.route("Doctor/collectDisease", req -> {
            String drid = str(req.user(), "Pkid");
            String pkid = req.body().isJsonPrimitive() ? req.body().getAsString() : req.text;
            if (st.find("md_diseases", "pkid", pkid) == null) throw new ApiError(1, "疾病不存在");
            if (collected(st, drid, pkid) == null) {
                JsonObject f = new JsonObject();
                f.addProperty("drid", drid);
                f.addProperty("pkid", pkid);
                st.add("dr_diseases", f);
            }
            return null;
        });
        s.route("Doctor/delDrDisease", req -> {
            String drid = str(req.user(), "Pkid");
            for (JsonElement e : req.body().getAsJsonArray()) {
                JsonObject f = st.find("dr_diseases", "id", e.getAsString());
                if (f != null && str(f, "drid").equals(drid)) st.table("dr_diseases").remove(f);
            }
            return null;
        });
        s.route("MasterData/searchMedicalDisease", req -> {
            String drid = str(req.user(), "Pkid");
            JsonArray out = new JsonArray();
            // type 1: the doctor's collected diseases (id = the collection's id); else the catalogue
            if ("1".equals(req.p("type"))) {
                for (JsonObject f : rows(st, "dr_diseases")) {
                    JsonObject m = st.find("md_diseases", "pkid", str(f, "pkid"));
                    if (!str(f, "drid").equals(drid) || m == null || !contains(str(m, "name"), req.p("key"))) continue;
                    out.add(disease(f.get("id").getAsInt(), m));
                }
            } else {
                for (JsonObject m : rows(st, "md_diseases")) {
                    if (visible(m, drid) && contains(str(m, "name"), req.p("key"))) out.add(disease(m.get("pkid").getAsInt(), m));
                }
            }
            return Reply.page(st.page(out, req.i("pageindex", 1), req.i("pagesize", 0)), out.size());
        });
        s.route("MasterData/addDisease", req -> {
            String drid = str(req.user(), "Pkid");
            JsonObject m = new JsonObject();
            m.addProperty("pkid", st.nextId());
            m.addProperty("name", req.p("name"));
            m.addProperty("zx", req.p("zx"));
            m.addProperty("doctor_id", drid);
            st.add("md_diseases", m);
            // a disease the doctor adds is one of the doctor's own (listed with its collection id)
            JsonObject f = new JsonObject();
            f.addProperty("id", st.nextId());
            f.addProperty("drid", drid);
            f.addProperty("pkid", m.get("pkid").getAsString());
            st.add("dr_diseases", f);
            return null;
        });
        s.route("MasterData/deleteDisease", req -> {
            String drid = str(req.user(), "Pkid");
            // the app sends the disease_id of drDiseaseLst: the id of the doctor's collection row
            JsonObject f = st.find("dr_diseases", "id", req.p("id"));
            String pkid = f != null && str(f, "drid").equals(drid) ? str(f, "pkid") : req.p("id");
            JsonObject m = st.find("md_diseases", "pkid", pkid);
            if (m == null || !str(m, "doctor_id").equals(drid)) throw new ApiError(1, "只能删除自己添加的疾病");
            st.remove("md_diseases", "pkid", pkid);
            st.remove("dr_diseases", "pkid", pkid);
            return null;
        });
        // ---- common western prescriptions
        s.route("Doctor/CommonRecipelist", req -> {
            String drid = str(req.user(), "Pkid");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject r : rows(st, "common_recipes")) {
                if (str(r, "drid").equals(drid) && contains(str(r, "check_result") + str(r, "drug_names"), req.p("key"))) mine.add(r);
            }
            // set-top first, newest first
            mine.sort((a, b) -> a.get("setTop").getAsBoolean() != b.get("setTop").getAsBoolean()
                    ? (a.get("setTop").getAsBoolean() ? -1 : 1) : str(b, "createtime").compareTo(str(a, "createtime")));
            JsonArray out = new JsonArray();
            for (JsonObject r : mine) {
                JsonObject o = new JsonObject();
                o.addProperty("recipelist_id", str(r, "recipelist_id"));
                o.addProperty("createtime", str(r, "createtime"));
                o.addProperty("setTop", r.get("setTop").getAsBoolean());
                o.addProperty("check_result", str(r, "check_result"));
                o.add("diagnosis", r.get("diagnosis"));
                JsonArray items = new JsonArray();
                for (JsonElement e : r.getAsJsonArray("drugs")) {
                    JsonObject d = westDrug(st, str(e.getAsJsonObject(), "drugid"));
                    if (d == null) continue;
                    JsonObject it = drugRow(d);
                    it.addProperty("qty", str(e.getAsJsonObject(), "use_num"));
                    it.addProperty("spec", str(d, "standard")); // the app shows spec after "/"
                    items.add(it);
                }
                o.add("drug_use_items", items);
                out.add(o);
            }
            return Reply.page(st.page(out, req.i("pageindex", 1), req.i("pagesize", 0)), out.size());
        });
        s.route("Doctor/CommonRecipeDetail", req -> {
            req.user();
            JsonObject r = st.find("common_recipes", "recipelist_id", req.p("recipe_id"));
            if (r == null) throw new ApiError(1, "处方不存在");
            JsonObject out = new JsonObject();
            out.add("diagnosis", r.get("diagnosis"));
            out.addProperty("check_result", str(r, "check_result"));
            JsonArray drugs = new JsonArray();
            for (JsonElement e : r.getAsJsonArray("drugs")) {
                JsonObject saved = e.getAsJsonObject();
                JsonObject d = westDrug(st, str(saved, "drugid"));
                JsonObject o = d == null ? new JsonObject() : drugRow(d);
                for (String k : saved.keySet()) o.add(k, saved.get(k));
                if (d != null) o.addProperty("unit_price", str(d, "price"));
                drugs.add(o);
            }
            out.add("drugs", drugs);
            return out;
        });
        s.route("Doctor/AddDrCommonRecipe", req -> saveRecipe(st, str(req.user(), "Pkid"), req.json(), null));
        s.route("Doctor/EditCommonRecipe", req -> {
            JsonObject r = st.find("common_recipes", "recipelist_id", str(req.json(), "recipe_id"));
            if (r == null) throw new ApiError(1, "处方不存在");
            return saveRecipe(st, str(req.user(), "Pkid"), req.json(), r);
        });
        s.route("Doctor/deleteCommonRecipe", req -> {
            req.user();
            for (JsonElement e : req.json().getAsJsonArray("commonRecipeIds")) st.remove("common_recipes", "recipelist_id", e.getAsString());
            return null;
        });
        s.route("Doctor/setCommonRecipeTop", req -> {
            req.user();
            JsonObject r = st.find("common_recipes", "recipelist_id", req.p("commonRecipeId"));
            if (r == null) throw new ApiError(1, "处方不存在");
            r.addProperty("setTop", Boolean.parseBoolean(req.p("setTop")) || "1".equals(req.p("setTop")));
            return null;
        });
        // usage lists: the platform's rows (drid 0) and the doctor's own
        baseList(s, st, "UseInfo", "base_use_info", "pkid");
        baseList(s, st, "UseNum", "base_use_num", "id");
        baseList(s, st, "UseCycle", "base_use_cycle", "pkid");
        baseList(s, st, "UnitMin", "base_unit_min", "pkid");
        // ---- appointment detail (the shell's preOrders)
        s.route("PatientOrder/preOrderDetail", req -> {
            req.user();
            JsonObject o = preOrder(st, req.p("id")).deepCopy();
            JsonObject p = st.find("patients", "mid", str(o, "mid"));
            o.addProperty("mobile", p == null ? str(o, "patient_mobile") : str(p, "mobile"));
            o.addProperty("gender", p == null ? "" : str(p, "gender"));
            o.addProperty("age", p == null ? 0 : num(str(p, "age")));
            o.addProperty("head", str(o, "patient_head"));
            o.addProperty("except_date", str(o, "expect_date") + " " + str(o, "expect_time").split("-")[0]); // the slot's start: the app adds ":00" and sends it back as pre_date
            if (!o.has("files")) o.add("files", new JsonArray());
            return o;
        });
        s.route("PatientOrder/checkVisit", req -> {
            req.user();
            JsonObject o = preOrder(st, req.p("appid"));
            if (o.get("status").getAsInt() != 0) throw new ApiError(1, "该预约已处理");
            boolean ok = Boolean.parseBoolean(req.p("is_check"));
            o.addProperty("status", ok ? 1 : 3);
            o.addProperty("pre_date", req.p("pre_date"));
            o.addProperty("location", req.p("location"));
            if (!ok) {
                o.addProperty("closing_reason", req.p("reason"));
                o.addProperty("close_time", req.p("pre_date"));
            }
            return null;
        });
        s.route("PatientOrder/exhale", req -> {
            req.user();
            JsonObject o = preOrder(st, req.p("id"));
            o.addProperty("status", 2);
            return "已呼叫 " + req.p("mobile") + "，请留意来电";
        });
        s.route("PatientOrder/closeVisit", req -> {
            req.user();
            JsonObject o = preOrder(st, req.p("visit_id"));
            o.addProperty("status", 4);
            o.addProperty("close_time", now());
            o.addProperty("closing_reason", "咨询已完成");
            return null;
        });
        s.route("MasterData/help", req -> str(rows(st, "schedule_help").get(0), "content"));
        // ---- notices and reviews
        s.route("Msg/NoticeList", req -> {
            req.user();
            JsonArray all = st.table("notices");
            return Reply.page(st.page(all, req.i("pageindex", 1), req.i("pagesize", 0)), all.size());
        });
        s.route("Msg/NoticeDetail", req -> {
            req.user();
            JsonObject n = st.find("notices", "id", req.p("id"));
            if (n == null) throw new ApiError(1, "通知不存在");
            JsonObject out = n.deepCopy();
            n.addProperty("unread", false);
            return out;
        });
        s.route("Doctor/evaluates", req -> {
            String drid = str(req.user(), "Pkid");
            JsonArray out = new JsonArray();
            for (JsonObject e : rows(st, "evaluates")) if (str(e, "drid").equals(drid)) out.add(e);
            return Reply.page(st.page(out, req.i("pageindex", 1), req.i("pagesize", 0)), out.size());
        });
        s.route("Doctor/admirationDetail", req -> {
            req.user();
            JsonObject e = st.find("evaluates", "id", req.p("evaluate_id"));
            if (e == null || !e.get("is_zs").getAsBoolean()) throw new ApiError(1, "没有赠送记录");
            JsonObject out = new JsonObject();
            out.addProperty("icon", str(e, "icon"));
            out.addProperty("point", e.get("zs_points").getAsInt());
            out.addProperty("remark", str(e, "zs_remark"));
            return out;
        });
        // ---- patient-education articles: status 1 published, 0 the doctor's saved drafts
        s.route("news/newsCategories", req -> st.table("news_categories"));
        s.route("news/visibleScopes", req -> st.table("news_scopes"));
        s.route("news/NewsList", req -> {
            String drid = str(req.user(), "Pkid");
            String status = req.p("status") == null ? "1" : req.p("status");
            JsonArray out = new JsonArray();
            for (JsonObject n : rows(st, "news")) {
                if (!str(n, "status").equals(status)) continue;
                if (!"0".equals(str(n, "drid")) && !str(n, "drid").equals(drid)) continue;
                if (!contains(str(n, "NewsTitle"), req.p("NewsTitle"))) continue;
                String cat = req.p("categoryId");
                if (cat != null && !cat.isEmpty() && !cat.equals(str(n, "categoryId")) && !cat.equals(str(n, "parentCategoryId"))) continue;
                String date = str(n, "ReleaseOn");
                if (req.p("startDate") != null && date.compareTo(req.p("startDate")) < 0) continue;
                if (req.p("endDate") != null && date.substring(0, Math.min(10, date.length())).compareTo(req.p("endDate")) > 0) continue;
                JsonObject row = n.deepCopy(); // read: 1 once the doctor opened it (news_reads)
                row.addProperty("read", 0);
                for (JsonObject r : rows(st, "news_reads")) if (drid.equals(str(r, "drid")) && str(n, "pkid").equals(str(r, "pkid"))) row.addProperty("read", 1);
                out.add(row);
            }
            return Reply.page(st.page(out, req.i("pageindex", 1), req.i("pagesize", 0)), out.size());
        });
        s.route("news/NewsDetail", req -> {
            req.user();
            JsonObject n = st.find("news", "pkid", req.p("pid"));
            if (n == null) throw new ApiError(1, "文章不存在");
            JsonObject read = new JsonObject(); // news/redTip (DrugRoutes) reads who opened what
            read.addProperty("drid", str(req.user(), "Pkid"));
            read.addProperty("pkid", str(n, "pkid"));
            st.table("news_reads").add(read);
            n.addProperty("clike", n.get("clike").getAsInt() + 1);
            JsonObject out = n.deepCopy();
            JsonObject author = st.find("doctors", "Pkid", str(n, "drid"));
            out.addProperty("drname", author == null ? str(n, "author") : str(author, "Name"));
            out.addProperty("drtitle", author == null ? "" : str(author, "Title"));
            out.addProperty("hospital_name", author == null ? "" : str(author, "HospitalName"));
            out.addProperty("cust_name", author == null ? "" : str(author, "CustName"));
            for (JsonObject c : categories(st)) {
                if (str(c, "id").equals(str(n, "parentCategoryId"))) out.addProperty("firstLevelCategoryName", str(c, "name"));
                if (str(c, "id").equals(str(n, "categoryId"))) out.addProperty("secondLevelcategoryName", str(c, "name"));
            }
            out.addProperty("firstLevelCategoryId", str(n, "parentCategoryId"));
            out.addProperty("secondLevelcategoryId", str(n, "categoryId"));
            return out;
        });
        s.route("news/AddNews", req -> {
            JsonObject n = new JsonObject();
            n.addProperty("pkid", st.nextId());
            n.addProperty("status", 0);
            n.addProperty("clike", 0);
            n.addProperty("Sclike", 0);
            n.addProperty("type", 0);
            n.addProperty("newsType", 0);
            n.addProperty("drid", req.user().get("Pkid").getAsInt());
            saveNews(st, n, req.json());
            st.add("news", n);
            return n.get("pkid").getAsString();
        });
        s.route("news/saveNewsPage", req -> {
            String drid = str(req.user(), "Pkid");
            JsonObject n = st.find("news", "pkid", str(req.json(), "pkid"));
            if (n == null || !str(n, "drid").equals(drid)) throw new ApiError(1, "文章不存在");
            saveNews(st, n, req.json());
            return null;
        });
        s.route("news/delNews", req -> {
            String drid = str(req.user(), "Pkid");
            JsonObject n = st.find("news", "pkid", req.p("news_id"));
            if (n == null || !str(n, "drid").equals(drid)) throw new ApiError(1, "文章不存在");
            st.remove("news", "pkid", req.p("news_id"));
            return null;
        });
        s.route("news/getDrPatient", req -> {
            req.user();
            return String.valueOf(st.table("patients").size());
        });
        s.route("news/SendDrNewsNotice", req -> {
            String drid = str(req.user(), "Pkid");
            JsonObject body = req.json();
            JsonObject n = st.find("news", "pkid", str(body, "news_id"));
            if (n == null) throw new ApiError(1, "文章不存在");
            // sending one's own draft publishes it
            if (str(n, "drid").equals(drid)) n.addProperty("status", 1);
            if (str(n, "ReleaseOn").isEmpty()) n.addProperty("ReleaseOn", now());
            JsonObject rec = new JsonObject();
            rec.addProperty("drid", drid);
            rec.addProperty("newsId", n.get("pkid").getAsInt());
            rec.addProperty("newsTitle", str(n, "NewsTitle"));
            rec.addProperty("receivers", receivers(st, body));
            rec.addProperty("sentTime", now());
            st.table("news_sends").add(rec);
            return null;
        });
        s.route("news/newsSendingRecords", req -> {
            String drid = str(req.user(), "Pkid");
            JsonArray out = new JsonArray();
            List<JsonObject> all = rows(st, "news_sends");
            for (int i = all.size() - 1; i >= 0; i--) if (str(all.get(i), "drid").equals(drid)) out.add(all.get(i));
            return Reply.page(st.page(out, req.i("pageindex", 1), req.i("pagesize", 0)), out.size());
        });
    }

    /** Days in a row signed, ending today (or yesterday when today is not signed yet). */
    static int continuousDays(Set<String> dates, Calendar today) {
        Calendar c = (Calendar) today.clone();
        if (!dates.contains(day(c.getTime()))) c.add(Calendar.DATE, -1);
        int n = 0;
        while (dates.contains(day(c.getTime()))) {
            n++;
            c.add(Calendar.DATE, -1);
        }
        return n;
    }

    /** The days of today's month that are signed, as day numbers. */
    static JsonArray monthDays(Set<String> dates, Calendar today) {
        String month = day(today.getTime()).substring(0, 8);
        JsonArray out = new JsonArray();
        for (String d : new java.util.TreeSet<>(dates)) if (d.startsWith(month)) out.add(Integer.parseInt(d.substring(8)));
        return out;
    }

    private static JsonObject config(Store st) {
        return rows(st, "sign_config").get(0);
    }

    /** The invitation tree below a doctor, three levels deep as the app reads it. */
    private static JsonObject tree(Store st, String drid, String name, int level) {
        JsonObject node = new JsonObject();
        node.addProperty("invited_drid_name", name);
        JsonObject d = st.find("invited_doctors", "drid", drid);
        node.addProperty("is_active", d != null && d.get("is_active").getAsBoolean() ? 1 : 0);
        if (level < 2) {
            JsonArray children = new JsonArray();
            for (JsonObject c : rows(st, "invited_doctors")) {
                if (str(c, "inviter").equals(drid)) children.add(tree(st, str(c, "drid"), str(c, "name"), level + 1));
            }
            node.add("child" + (level + 1) + "_tree", children);
        }
        return node;
    }

    private static JsonObject saveRecipe(Store st, String drid, JsonObject body, JsonObject r) {
        if (!body.has("drugs") || body.getAsJsonArray("drugs").size() == 0) throw new ApiError(1, "请添加药品");
        boolean created = r == null;
        if (created) {
            r = new JsonObject();
            r.addProperty("recipelist_id", String.valueOf(st.nextId()));
            r.addProperty("drid", drid);
            r.addProperty("setTop", false);
        }
        r.addProperty("createtime", now());
        JsonArray diagnosis = body.has("diagnosis") ? body.getAsJsonArray("diagnosis") : new JsonArray();
        StringBuilder check = new StringBuilder();
        for (JsonElement e : diagnosis) check.append(check.length() > 0 ? "，" : "").append(str(e.getAsJsonObject(), "check_result"));
        r.add("diagnosis", diagnosis);
        r.addProperty("check_result", check.toString());
        r.add("drugs", body.getAsJsonArray("drugs"));
        StringBuilder names = new StringBuilder();
        for (JsonElement e : body.getAsJsonArray("drugs")) {
            JsonObject d = westDrug(st, str(e.getAsJsonObject(), "drugid"));
            if (d != null) names.append(str(d, "drug_name")).append(str(d, "common_name"));
        }
        r.addProperty("drug_names", names.toString());
        if (created) st.add("common_recipes", r);
        return null;
    }

    /** MasterData/base{kind}List, save{Base kind}, del{kind} over one table keyed by key. */
    private static void baseList(StandInServer s, Store st, String kind, String table, String key) {
        s.route("MasterData/base" + kind + "List", req -> {
            String drid = str(req.user(), "Pkid");
            JsonArray out = new JsonArray();
            for (JsonObject r : rows(st, table)) if (str(r, "drid").equals("0") || str(r, "drid").equals(drid)) out.add(r);
            return out;
        });
        s.route("MasterData/saveBase" + kind, req -> {
            JsonObject r = req.json().deepCopy();
            r.addProperty(key, st.nextId());
            r.addProperty("drid", req.user().get("Pkid").getAsInt());
            st.table(table).add(r);
            return null;
        });
        s.route("MasterData/del" + kind, req -> {
            String drid = str(req.user(), "Pkid");
            JsonObject r = st.find(table, key, req.p("pkid"));
            if (r == null || !str(r, "drid").equals(drid)) throw new ApiError(1, "只能删除自定义的内容");
            st.table(table).remove(r);
            return null;
        });
    }

    private static JsonObject preOrder(Store st, String id) {
        JsonObject o = st.find("preOrders", "pkid", id);
        if (o == null) throw new ApiError(1, "预约不存在");
        return o;
    }

    private static void saveNews(Store st, JsonObject n, JsonObject body) {
        for (String k : new String[]{"NewsTitle", "NewsSTitle", "Tags", "original", "source", "sourceUrl", "visibleScope", "specifiedIds", "thumbnailPath", "summary", "Content", "DrNewsPageInfos"}) {
            if (body.has(k)) n.add(k, body.get(k));
        }
        String cat = str(body, "categoryId");
        n.addProperty("categoryId", cat);
        n.addProperty("parentCategoryId", cat);
        for (JsonObject c : categories(st)) {
            if (c.has("children")) {
                for (JsonElement e : c.getAsJsonArray("children")) {
                    if (str(e.getAsJsonObject(), "id").equals(cat)) n.addProperty("parentCategoryId", str(c, "id"));
                }
            }
        }
        n.addProperty("createOn", now());
        n.addProperty("UpOn", now());
        if (!n.has("ReleaseOn")) n.addProperty("ReleaseOn", "");
    }

    /** Every category, first and second level. */
    private static List<JsonObject> categories(Store st) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : rows(st, "news_categories")) {
            out.add(c);
            if (c.has("children")) for (JsonElement e : c.getAsJsonArray("children")) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** Who a send reached: the chosen patients, the patients of the chosen groups, or all. */
    private static String receivers(Store st, JsonObject body) {
        StringBuilder out = new StringBuilder();
        Set<String> labels = new HashSet<>(), mids = new HashSet<>();
        if (body.has("label")) for (JsonElement e : body.getAsJsonArray("label")) labels.add(e.getAsString());
        if (body.has("mids")) for (JsonElement e : body.getAsJsonArray("mids")) mids.add(e.getAsString());
        boolean all = labels.isEmpty() && mids.isEmpty();
        for (JsonObject p : rows(st, "patients")) {
            boolean in = all || mids.contains(str(p, "mid"));
            if (p.has("labels")) for (JsonElement l : p.getAsJsonArray("labels")) in |= labels.contains(l.getAsString());
            if (in) out.append(out.length() > 0 ? "、" : "").append(str(p, "membername"));
        }
        return out.toString();
    }

    private static JsonObject disease(int id, JsonObject m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", str(m, "name"));
        o.addProperty("type", str(m, "zx"));
        return o;
    }

    private static boolean visible(JsonObject m, String drid) {
        return str(m, "doctor_id").equals("0") || str(m, "doctor_id").equals(drid);
    }

    private static JsonObject collected(Store st, String drid, String pkid) {
        for (JsonObject f : rows(st, "dr_diseases")) if (str(f, "drid").equals(drid) && str(f, "pkid").equals(pkid)) return f;
        return null;
    }

    private static String favId(Store st, String drid, String drugid) {
        for (JsonObject f : rows(st, "fav_drugs")) if (str(f, "drid").equals(drid) && str(f, "drugid").equals(drugid)) return str(f, "fav_id");
        return "";
    }

    /** A west drug as the drug lists read it (snake_case names, with its warehouse stock). */
    private static JsonObject drugRow(JsonObject d) {
        JsonObject o = new JsonObject();
        o.addProperty("drug_id", str(d, "drugid"));
        o.addProperty("drugid", str(d, "drugid"));
        for (String k : new String[]{"drug_code", "drug_name", "common_name", "standard", "producer", "price", "pic_path", "warehouseName", "dosage", "remark"}) {
            o.addProperty(k, str(d, k));
        }
        o.addProperty("six_rate", str(d, "sixRate"));
        o.addProperty("isPromotion", d.has("promotionId"));
        o.addProperty("promotionId", str(d, "promotionId"));
        o.addProperty("promotionRemark", str(d, "promotionRemark"));
        o.addProperty("status", d.get("status").getAsInt());
        o.addProperty("availableQty", d.get("availableQty").getAsInt());
        JsonObject stock = new JsonObject();
        stock.addProperty("warehouseName", str(d, "warehouseName"));
        stock.addProperty("availableQty", d.get("availableQty").getAsInt());
        JsonArray stocks = new JsonArray();
        stocks.add(stock);
        o.add("stocks", stocks);
        return o;
    }

    private static JsonObject favRow(Store st, String drid, JsonObject d) {
        JsonObject o = drugRow(d);
        o.addProperty("fav_id", favId(st, drid, str(d, "drugid")));
        o.addProperty("initils", str(d, "initils"));
        return o;
    }

    /**
     * A west drug's usage as DrugApi reads it. The stored per-dose amount ("1片") is split into the
     * number (use_num) and the minimum unit (unit); min_total is how many of that unit one pack
     * holds, read from the standard ("5mg*7片" gives 7), so the app's quantity follows the cycle.
     */
    private static JsonObject usage(JsonObject d) {
        JsonObject u = new JsonObject();
        java.util.regex.Matcher dose = java.util.regex.Pattern.compile("^([0-9.]+)(.*)$").matcher(str(d, "day_use_num").trim());
        String num = dose.matches() ? dose.group(1) : "1", unit = dose.matches() ? dose.group(2).trim() : "";
        java.util.regex.Matcher pack = java.util.regex.Pattern.compile("([0-9]+)\\s*" + java.util.regex.Pattern.quote(unit) + "\\s*$").matcher(str(d, "standard"));
        u.addProperty("use_num_name", str(d, "use_num_name"));
        u.addProperty("use_num", num);
        u.addProperty("unit", unit.isEmpty() ? str(d, "unit_name") : unit);
        u.addProperty("min_total", !unit.isEmpty() && pack.find() ? Integer.parseInt(pack.group(1)) : 1);
        u.addProperty("use_type", str(d, "use_type"));
        u.addProperty("frequency_num", num(str(d, "use_cycle")));
        u.addProperty("frequency_cycle", "天");
        u.addProperty("use_dosage", str(d, "dosage"));
        u.addProperty("remark", str(d, "remark"));
        return u;
    }

    private static JsonObject westDrug(Store st, String id) {
        JsonObject d = st.find("west_drugs", "drugid", id);
        return d == null ? st.find("west_drugs", "drug_code", id) : d;
    }

    /** A class id is a drug class (cust_id) or one of its diseases (disease_id); none or "0" means all. */
    private static boolean inClass(Store st, JsonObject d, String classId) {
        if (classId == null || classId.isEmpty() || "0".equals(classId) || classId.equals(str(d, "classId"))) return true;
        JsonObject c = st.find("drug_classes", "cust_id", classId);
        if (c != null) for (JsonElement e : c.getAsJsonArray("disease_items")) if (str(e.getAsJsonObject(), "disease_id").equals(str(d, "classId"))) return true;
        return false;
    }

    private static boolean matches(String key, JsonObject d) {
        return contains(str(d, "drug_name") + str(d, "common_name") + str(d, "producer"), key);
    }

    private static boolean contains(String text, String key) {
        return key == null || key.isEmpty() || text.contains(key);
    }

    private static List<JsonObject> rows(Store st, String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.table(table)) out.add(e.getAsJsonObject());
        return out;
    }

    private static String str(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : o.get(k).toString();
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("[^0-9].*$", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The digits of a date, so 20261201 and 2026-12-01 compare alike; null stays null. */
    private static String digits(String s) {
        return s == null ? null : s.replaceAll("[^0-9]", "");
    }

    private static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
