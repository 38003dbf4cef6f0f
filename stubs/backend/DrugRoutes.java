package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Paths of the prescriptions & pharmacy part. Tables (seed/drugs.json): cm_pharmacies,
 * cm_medicines (herbs with price, stock, maxDosage and the replaceIds of their substitutes), cm_decocting, cm_dosages, cm_advices,
 * cm_categories, cm_ancients, cm_recipes (saved Chinese prescriptions, status 0 saved, 2 sent,
 * 1 void), cm_open (rights application), recipe_temps, west_drugs (with stock), markets,
 * studio_drugs (listed ids), goods_demands, duty (doctor ids per weekday), west_recipes
 * (western prescriptions, same status codes); news_reads (articles a doctor opened, written by news/NewsDetail).
 */
final class DrugRoutes {
    private DrugRoutes() {
    }

    static void register(StandInServer s) {
        Store st = s.store();
        // ---- Chinese prescription
        s.route("cm/pharmacyList", req -> {
            req.user();
            JsonArray out = new JsonArray();
            for (int formType = 0; formType <= 2; formType++) {
                JsonArray ph = new JsonArray();
                for (JsonObject p : rows(st, "cm_pharmacies")) if (p.get("formType").getAsInt() == formType) ph.add(p);
                if (ph.size() == 0) continue;
                JsonObject g = new JsonObject();
                g.addProperty("formType", formType);
                g.add("pharmacies", ph);
                out.add(g);
            }
            return out;
        });
        s.route("cm/decoctingMethods", req -> st.table("cm_decocting"));
        s.route("cm/dosageList", req -> {
            String use = req.p("useMethod");
            JsonArray out = new JsonArray();
            for (JsonObject d : rows(st, "cm_dosages")) if (use == null || use.equals(str(d, "useMethod"))) out.add(d);
            return out;
        });
        s.route("cm/advices", req -> st.table("cm_advices"));
        s.route("cm/advice", req -> {
            req.user();
            JsonObject group = rows(st, "cm_advices").get(0);
            JsonObject a = new JsonObject();
            a.addProperty("id", st.nextId());
            a.addProperty("content", req.p("content"));
            group.getAsJsonArray("advices").add(a);
            return null;
        });
        s.route("cm/advice/{id}", req -> {
            for (JsonObject g : rows(st, "cm_advices")) {
                JsonArray list = g.getAsJsonArray("advices");
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (str(list.get(i).getAsJsonObject(), "id").equals(req.pathParam("id"))) list.remove(i);
                }
            }
            return null;
        });
        s.route("cm/medicineList", req -> {
            req.user();
            String key = req.p("key");
            int formType = req.i("formType", 0);
            JsonArray out = new JsonArray();
            for (JsonObject m : rows(st, "cm_medicines")) {
                if (m.get("formType").getAsInt() != formType) continue;
                if (key != null && !key.isEmpty() && !str(m, "medicineName").contains(key)) continue;
                // the herbs that may stand in for it (seed: replaceIds)
                JsonObject o = m.deepCopy();
                JsonArray replaces = new JsonArray();
                if (m.has("replaceIds")) for (JsonElement id : m.getAsJsonArray("replaceIds")) {
                    JsonObject r = st.find("cm_medicines", "medicineId", id.getAsString());
                    if (r != null) replaces.add(r.deepCopy());
                }
                o.remove("replaceIds");
                o.add("replaces", replaces);
                o.addProperty("disabled", num(str(m, "stock")).signum() > 0 ? 0 : 1);
                out.add(o);
            }
            return Reply.page(st.page(out, req.i("pageIndex", 1), req.i("pageSize", 0)), out.size());
        });
        // the selection comes back as sent, each herb flagged disabled when its stock is short
        s.route("cm/medicineStock", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : req.json().getAsJsonArray("mediclines")) {
                JsonObject m = e.getAsJsonObject().deepCopy();
                JsonObject herb = st.find("cm_medicines", "medicineId", str(m, "medicineId"));
                boolean enough = herb != null && num(str(herb, "stock")).compareTo(num(str(m, "quantity"))) >= 0;
                m.addProperty("disabled", enough ? 0 : 1);
                out.add(m);
            }
            return out;
        });
        s.route("cm/bill", req -> bill(req.json()));
        s.route("cm/maxDosage", req -> maxDosage(st, req.json()));
        s.route("cm/initialRecipe", req -> {
            req.user();
            String recipeId = req.p("recipeId");
            if (recipeId != null && !recipeId.isEmpty()) {
                JsonObject r = st.find("cm_recipes", "recipeId", recipeId);
                if (r != null) return r;
            }
            JsonObject r = new JsonObject();
            r.addProperty("code", "CM" + st.nextId());
            r.addProperty("createTime", now());
            r.addProperty("memberId", req.p("memberId"));
            JsonObject p = st.find("patients", "mid", req.p("memberId"));
            if (p != null) {
                r.addProperty("memberName", str(p, "membername"));
                r.addProperty("gender", str(p, "gender"));
                r.addProperty("age", p.has("age") ? p.get("age").getAsInt() : 0);
            }
            JsonObject ph = rows(st, "cm_pharmacies").get(0);
            r.addProperty("formType", ph.get("formType").getAsInt());
            r.addProperty("pharmacyId", ph.get("pharmacyId").getAsInt());
            r.addProperty("pharmacyName", str(ph, "pharmacyName"));
            r.addProperty("doses", 7);
            r.addProperty("daysBefore", 3);
            r.addProperty("chargeable", true);
            r.addProperty("dosageName", str(rows(st, "cm_dosages").get(0), "dosageName"));
            return r;
        });
        s.route("cm/saveOrUpdateRp", req -> {
            JsonObject u = req.user();
            JsonObject body = req.json();
            String id = str(body, "recipeId");
            JsonObject r = id.isEmpty() ? null : st.find("cm_recipes", "recipeId", id);
            boolean created = r == null;
            if (created) {
                r = new JsonObject();
                r.addProperty("recipeId", st.nextId());
                r.addProperty("createTime", now());
            }
            for (String k : body.keySet()) if (!k.equals("recipeId")) r.add(k, body.get(k));
            // a new prescription made from an earlier one (re-prescribing) gets a code of its own
            if (created && (str(body, "code").isEmpty() || codeTaken(st, r))) {
                r.addProperty("code", "CM" + r.get("recipeId").getAsLong());
            }
            r.addProperty("doctorId", str(u, "Pkid"));
            r.addProperty("recipeDoctor", str(u, "Name"));
            r.addProperty("status", 0);
            r.addProperty("disused", false);
            r.add("bill", bill(body));
            if (created) st.add("cm_recipes", r);
            return r.get("recipeId").getAsLong();
        });
        s.route("cm/send/{recipeId}", req -> {
            JsonObject u = req.user();
            JsonObject r = cmRecipe(st, req.pathParam("recipeId"));
            // the chat that carries the card to the patient (99: the patient no longer follows the doctor)
            JsonObject c = st.find("chats", "mid", str(r, "memberId"));
            if (c != null && c.has("unfollowed") && c.get("unfollowed").getAsBoolean()) throw new ApiError(99, "患者已取消关注");
            r.addProperty("status", 2);
            JsonObject out = new JsonObject();
            out.addProperty("memberHxId", c == null ? "" : str(c, "hz_hx_userid"));
            out.addProperty("buChatId", c == null ? "0" : str(c, "bu_chat_id"));
            out.addProperty("isClosed", c != null && c.get("is_closed").getAsBoolean());
            out.addProperty("isCharge", c != null && c.get("is_charge").getAsBoolean());
            out.addProperty("hz_head", c == null ? "" : str(c, "hz_head"));
            out.addProperty("medicalId", str(r, "recipeId"));
            out.addProperty("memberId", str(r, "memberId"));
            out.addProperty("hz_name", str(r, "memberName"));
            out.addProperty("dr_name", str(u, "Name"));
            out.addProperty("drid", u.get("Pkid").getAsInt());
            return out;
        });
        s.route("cm/delete/{recipeId}", req -> {
            req.user();
            st.remove("cm_recipes", "recipeId", req.pathParam("recipeId"));
            return null;
        });
        s.route("cm/disuse", req -> {
            req.user();
            JsonObject r = cmRecipe(st, str(req.json(), "recipeId"));
            r.addProperty("status", 1);
            r.addProperty("disused", true);
            return null;
        });
        s.route("cm/recipeDetail", req -> {
            req.user();
            // by its id, or by the medicalId the chat card carries (the same id)
            String id = req.p("recipeId");
            return cmRecipe(st, id == null || id.isEmpty() ? req.p("medicalId") : id);
        });
        // carries the patient and the diagnoses (ids, names from md_diseases) over to the other kind of prescription
        s.route("cm/switchPrescription", req -> {
            JsonObject body = req.json();
            JsonObject out = new JsonObject();
            out.addProperty("name", str(body, "name"));
            out.addProperty("age", str(body, "age"));
            out.addProperty("gender", str(body, "gender"));
            JsonArray diagnosis = new JsonArray();
            for (String id : str(body, "checkIds").split(",")) {
                if (id.trim().isEmpty()) continue;
                JsonObject d = new JsonObject();
                d.addProperty("id", id.trim());
                JsonObject m = st.find("md_diseases", "pkid", id.trim());
                d.addProperty("name", m == null ? "" : str(m, "name"));
                diagnosis.add(d);
            }
            out.add("diagnosis", diagnosis);
            return out;
        });
        s.route("cm/continueList", req -> {
            req.user();
            JsonArray out = new JsonArray();
            for (JsonObject r : rows(st, "cm_recipes")) {
                if (str(r, "memberId").equals(String.valueOf(req.p("memberId"))) && r.get("status").getAsInt() == 2) out.add(r);
            }
            return out;
        });
        s.route("cm/saveOrUpdateCommonRp", req -> {
            req.user();
            JsonObject body = req.json();
            String id = str(body, "commonRecipeId");
            JsonObject r = id.isEmpty() ? null : st.find("cm_common", "commonRecipeId", id);
            boolean created = r == null;
            if (created) {
                r = new JsonObject();
                r.addProperty("commonRecipeId", st.nextId());
                r.addProperty("setTop", false);
            }
            for (String k : body.keySet()) if (!k.equals("commonRecipeId")) r.add(k, body.get(k));
            if (created) st.add("cm_common", r);
            return r.get("commonRecipeId").getAsLong();
        });
        s.route("cm/commonRpList", req -> {
            req.user();
            String key = req.p("key");
            JsonArray out = new JsonArray();
            for (JsonObject r : rows(st, "cm_common")) {
                if (req.p("formType") != null && !req.p("formType").equals(str(r, "formType"))) continue;
                if (!matches(key, str(r, "checkResults"))) continue;
                if (r.get("setTop").getAsBoolean()) out.add(r);
            }
            for (JsonObject r : rows(st, "cm_common")) {
                if (req.p("formType") != null && !req.p("formType").equals(str(r, "formType"))) continue;
                if (!matches(key, str(r, "checkResults"))) continue;
                if (!r.get("setTop").getAsBoolean()) out.add(r);
            }
            return Reply.page(st.page(out, req.i("pageIndex", 1), req.i("pageSize", 0)), out.size());
        });
        s.route("cm/setTop/{commonRecipeId}/{setTop}", req -> {
            req.user();
            JsonObject r = st.find("cm_common", "commonRecipeId", req.pathParam("commonRecipeId"));
            if (r == null) throw new ApiError(1, "处方不存在");
            r.addProperty("setTop", Boolean.parseBoolean(req.pathParam("setTop")));
            return null;
        });
        s.route("cm/deleteCommonRp/{commonRecipeIds}", req -> {
            req.user();
            for (String id : req.pathParam("commonRecipeIds").split(",")) st.remove("cm_common", "commonRecipeId", id.trim());
            return null;
        });
        s.route("cm/recipeCategories", req -> st.table("cm_categories"));
        s.route("cm/ancients", req -> {
            String cat = req.p("categoryId");
            String key = req.p("key");
            JsonArray out = new JsonArray();
            for (JsonObject a : rows(st, "cm_ancients")) {
                if (cat != null && !cat.isEmpty() && !str(a, "categoryId").equals(cat)) continue;
                if (key != null && !key.isEmpty() && !str(a, "name").contains(key)) continue;
                out.add(a);
            }
            return Reply.page(st.page(out, req.i("pageIndex", 1), req.i("pageSize", 0)), out.size());
        });
        s.route("cm/openDetail", req -> {
            JsonObject u = req.user();
            JsonObject o = st.find("cm_open", "doctorId", str(u, "Pkid"));
            if (o != null) return o;
            JsonObject none = new JsonObject();
            none.addProperty("status", 0);
            return none;
        });
        s.route("cm/open", req -> {
            JsonObject u = req.user();
            st.remove("cm_open", "doctorId", str(u, "Pkid"));
            // the body is the certificate images' URLs
            JsonObject o = new JsonObject();
            o.add("files", req.body().getAsJsonArray());
            o.addProperty("doctorId", str(u, "Pkid"));
            o.addProperty("status", 1);
            st.add("cm_open", o);
            u.addProperty("cmStatus", 1); // read by the settings row (MasterData/globalData)
            return null;
        });
        // ---- temporary prescriptions
        s.route("Doctor/initialTmpRecipe", req -> {
            req.user();
            JsonObject ph = rows(st, "cm_pharmacies").get(0);
            JsonObject r = new JsonObject();
            r.addProperty("code", "TMP" + st.nextId());
            r.addProperty("createtime", now());
            r.addProperty("formType", ph.get("formType").getAsInt());
            r.addProperty("pharmacyId", ph.get("pharmacyId").getAsInt());
            r.addProperty("pharmacyName", str(ph, "pharmacyName"));
            return r;
        });
        s.route("recipeTemp/saveCmRecipeTemp", req -> {
            JsonObject u = req.user();
            JsonObject body = req.json();
            JsonObject t = new JsonObject();
            t.addProperty("recipeTempId", st.nextId());
            t.addProperty("zx", "cm");
            t.addProperty("memberName", str(body, "memberName"));
            t.addProperty("age", str(body, "age"));
            t.addProperty("gender", str(body, "gender"));
            t.addProperty("checkResults", str(body, "checkResults"));
            t.addProperty("doctorName", str(u, "Name"));
            t.addProperty("createTime", now());
            StringBuilder drugs = new StringBuilder();
            if (body.has("mediclines")) {
                for (JsonElement e : body.getAsJsonArray("mediclines")) {
                    JsonObject m = e.getAsJsonObject();
                    drugs.append(drugs.length() > 0 ? "," : "").append(str(m, "medicineName")).append(str(m, "quantity")).append(str(m, "dosageUnit"));
                }
            }
            t.addProperty("drugs", drugs.toString());
            t.addProperty("code", str(body, "code"));
            // the code the patient scans: the temporary prescription's number
            t.addProperty("qrcode", s.qrCode(str(body, "code").isEmpty() ? "TMP" + t.get("recipeTempId").getAsLong() : str(body, "code")));
            st.add("recipe_temps", t);
            return t;
        });
        s.route("recipeTemp/recipeTempList", req -> {
            req.user();
            String name = req.p("memberName");
            JsonArray out = new JsonArray();
            for (JsonObject t : rows(st, "recipe_temps")) {
                if (name == null || name.isEmpty() || str(t, "memberName").contains(name)) out.add(t);
            }
            return Reply.page(st.page(out, req.i("pageIndex", 1), req.i("pageSize", 0)), out.size());
        });
        s.route("recipeTemp/{zx}/{recipeTempId}", req -> {
            req.user();
            st.remove("recipe_temps", "recipeTempId", req.pathParam("recipeTempId"));
            return null;
        });
        // ---- western prescription
        s.route("Patient/InitialRecipeInfo", req -> {
            req.user();
            JsonObject body = req.json();
            JsonObject r = new JsonObject();
            r.addProperty("code", "XY" + st.nextId());
            r.addProperty("createtime", now());
            JsonObject p = st.find("patients", "mid", str(body, "mid"));
            if (p != null) {
                r.addProperty("name", str(p, "membername"));
                r.addProperty("gender", str(p, "gender"));
                r.addProperty("age", p.has("age") ? p.get("age").getAsInt() : 0);
            }
            r.addProperty("chargeable", true);
            JsonArray uses = new JsonArray();
            if (body.has("drugs")) {
                for (JsonElement e : body.getAsJsonArray("drugs")) {
                    JsonObject d = westDrug(st, str(e.getAsJsonObject(), "drug_code"));
                    if (d == null) continue;
                    JsonObject use = d.deepCopy();
                    use.addProperty("use_num", str(e.getAsJsonObject(), "qty"));
                    uses.add(use);
                }
            }
            r.add("druguses", uses);
            return r;
        });
        s.route("Drug/ValidDrugStockEnough", req -> {
            JsonArray lacking = new JsonArray();
            for (JsonElement e : req.body().getAsJsonArray()) {
                JsonObject it = e.getAsJsonObject();
                JsonObject d = st.find("west_drugs", "drugid", str(it, "drugId"));
                if (d != null && d.get("availableQty").getAsInt() < num(str(it, "quantity")).intValue()) {
                    JsonObject short1 = new JsonObject();
                    short1.addProperty("drugName", str(d, "drug_name"));
                    short1.addProperty("drugCommonName", str(d, "common_name"));
                    short1.addProperty("drugStandard", str(d, "standard"));
                    JsonObject stock = new JsonObject();
                    stock.addProperty("warehouseName", str(d, "warehouseName"));
                    stock.addProperty("quantity", d.get("availableQty").getAsInt());
                    JsonArray stocks = new JsonArray();
                    stocks.add(stock);
                    short1.add("stocks", stocks);
                    lacking.add(short1);
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("code", lacking.size() == 0 ? "0" : "2");
            out.add("drugStocks", lacking);
            return out;
        });
        s.route("PatientMsg/PrescriptionDispath_New", req -> {
            JsonObject u = req.user();
            JsonObject body = req.json();
            String id = str(body, "recipe_id");
            JsonObject r = id.isEmpty() ? null : st.find("west_recipes", "recipe_id", id);
            boolean created = r == null;
            if (created) {
                r = new JsonObject();
                r.addProperty("recipe_id", st.nextId());
                r.addProperty("createtime", now());
                r.addProperty("recipe_no", str(body, "code").isEmpty() ? "XY" + st.nextId() : str(body, "code"));
            }
            for (String k : body.keySet()) if (!k.equals("recipe_id")) r.add(k, body.get(k));
            r.addProperty("status", "2");
            r.addProperty("doctorId", str(u, "Pkid"));
            BigDecimal money = BigDecimal.ZERO;
            StringBuilder names = new StringBuilder();
            for (JsonElement e : r.getAsJsonArray("druguse_items")) {
                JsonObject it = e.getAsJsonObject();
                JsonObject d = st.find("west_drugs", "drugid", str(it, "drugid"));
                if (d != null) money = money.add(new BigDecimal(str(d, "price")).multiply(num(str(it, "use_num"))));
                names.append(names.length() > 0 ? "，" : "").append(str(it, "drug_name"));
            }
            // each package sent (markets: id, num, marketDrugs) counts its price as the app charges it (marketPrice) times num, and its drugs
            JsonArray packed = new JsonArray();
            if (r.has("markets")) for (JsonElement e : r.getAsJsonArray("markets")) {
                JsonObject m = st.find("markets", "id", str(e.getAsJsonObject(), "id"));
                if (m == null) continue;
                BigDecimal n = num(str(e.getAsJsonObject(), "num"));
                money = money.add(num(str(m, "marketPrice")).multiply(n));
                for (JsonElement x : m.getAsJsonArray("drugs")) {
                    JsonObject md = x.getAsJsonObject(), d = st.find("west_drugs", "drugid", str(md, "drugId")), it = new JsonObject();
                    it.addProperty("drugid", str(md, "drugId"));
                    it.addProperty("drug_code", d == null ? "" : str(d, "drug_code"));
                    it.addProperty("drug_name", d == null ? str(md, "name") : str(d, "drug_name"));
                    it.addProperty("standard", str(md, "standard"));
                    it.addProperty("use_num", num(str(md, "num")).multiply(n).stripTrailingZeros().toPlainString());
                    // the dose sent for the drug (marketDrugs: as set on 编辑套餐) where given, else the package's own
                    JsonObject sent = null;
                    if (e.getAsJsonObject().has("marketDrugs")) for (JsonElement y : e.getAsJsonObject().getAsJsonArray("marketDrugs")) {
                        if (str(y.getAsJsonObject(), "drugid").equals(str(md, "drugId"))) sent = y.getAsJsonObject();
                    }
                    for (String[] k : new String[][]{{"use_type", "useType"}, {"use_num_name", "useNumName"}, {"day_use_num", "dayUseNum"}, {"unit_name", "unitName"}}) {
                        it.addProperty(k[0], str(sent, k[0]).isEmpty() ? str(md, k[1]) : str(sent, k[0]));
                    }
                    // the detail's dosage: that dose as a usage line, as the app writes one (DrugEditActivity, less the cycle)
                    it.addProperty("dosage", str(it, "use_num_name") + ",每次" + str(it, "day_use_num") + str(it, "unit_name") + "," + str(it, "use_type"));
                    packed.add(it);
                    names.append(names.length() > 0 ? "，" : "").append(str(it, "drug_name"));
                }
            }
            r.addProperty("money", money.setScale(2, RoundingMode.HALF_UP).toPlainString());
            r.addProperty("drug_names", names.toString());
            r.add("market_items", packed); // kept for the prescription's detail (Patient/electronRecipeDetail)
            if (created) st.add("west_recipes", r);
            // the chat message that carries the prescription to the patient, to the patient's chat
            JsonObject c = st.find("chats", "mid", str(body, "mid"));
            JsonObject out = new JsonObject();
            out.addProperty("from", str(u, "hx_userid"));
            out.addProperty("to", c == null ? "" : str(c, "hz_hx_userid"));
            out.addProperty("bu_chat_id", c == null ? 0 : c.get("bu_chat_id").getAsInt());
            out.addProperty("hz_head", c == null ? "" : str(c, "hz_head"));
            out.addProperty("is_closed", c != null && c.get("is_closed").getAsBoolean());
            out.addProperty("is_charge", c != null && c.get("is_charge").getAsBoolean());
            out.addProperty("mid", str(body, "mid"));
            out.addProperty("medical_id", r.get("recipe_id").getAsInt());
            out.addProperty("type", 1);
            out.addProperty("hz_name", str(body, "name"));
            JsonArray drugs = new JsonArray(), lines = r.getAsJsonArray("druguse_items").deepCopy();
            lines.addAll(packed);
            for (JsonElement e : lines) {
                JsonObject it = e.getAsJsonObject();
                JsonObject d = new JsonObject();
                d.addProperty("drug_code", str(it, "drug_code"));
                d.addProperty("drug_name", str(it, "drug_name"));
                d.addProperty("standard", str(it, "standard"));
                d.addProperty("qty", str(it, "use_num"));
                drugs.add(d);
            }
            out.add("drugs", drugs);
            return out;
        });
        s.route("Doctor/UnSendRecipeDetail", req -> {
            req.user();
            JsonObject r = st.find("west_recipes", "recipe_id", req.p("recipe_id"));
            if (r == null) throw new ApiError(1, "处方不存在");
            JsonObject out = new JsonObject();
            out.addProperty("code", str(r, "recipe_no"));
            out.addProperty("createtime", str(r, "createtime"));
            out.addProperty("name", str(r, "name"));
            out.addProperty("gender", str(r, "gender"));
            out.addProperty("age", num(str(r, "age")).intValue());
            out.addProperty("mid", str(r, "mid"));
            JsonArray diagnosis = new JsonArray();
            for (String name : str(r, "check_result").split("[,，]")) {
                if (name.trim().isEmpty()) continue;
                JsonObject dis = st.find("md_diseases", "name", name.trim());
                JsonObject d = new JsonObject();
                d.addProperty("check_id", dis == null ? 0 : dis.get("pkid").getAsInt());
                d.addProperty("check_result", name.trim());
                diagnosis.add(d);
            }
            out.add("diagnosis", diagnosis);
            JsonArray uses = new JsonArray();
            for (JsonElement e : r.getAsJsonArray("druguse_items")) {
                JsonObject use = sentOverDrug(st, e.getAsJsonObject());
                use.addProperty("drug_id", str(use, "drugid"));
                uses.add(use);
            }
            out.add("druguses", uses);
            // each package sent (markets: id, num, marketDrugs: the doses sent, use_num per package) at its price, each drug's own
            // fields under what was sent, as PatientApi reads it
            JsonArray markets = new JsonArray();
            if (r.has("markets")) for (JsonElement e : r.getAsJsonArray("markets")) {
                JsonObject m = st.find("markets", "id", str(e.getAsJsonObject(), "id"));
                if (m == null) continue;
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.addProperty("marketPrice", str(m, "marketPrice"));
                JsonArray drugs = new JsonArray();
                for (JsonElement x : p.getAsJsonArray("marketDrugs")) drugs.add(sentOverDrug(st, x.getAsJsonObject()));
                p.add("marketDrugs", drugs);
                markets.add(p);
            }
            out.add("markets", markets);
            return out;
        });
        s.route("Doctor/medicationRecords", req -> {
            JsonObject u = req.user();
            String key = req.p("key");
            // type: 0 all, 1 unsent (status 0), 2 sent (status 2), 3 ordered (status 3)
            String wanted = new String[]{null, "0", "2", "3"}[Math.max(0, Math.min(3, req.i("type", 0)))];
            JsonArray out = new JsonArray();
            for (JsonObject r : rows(st, "west_recipes")) {
                if (wanted != null && !wanted.equals(str(r, "status"))) continue;
                if (!str(r, "doctorId").equals(str(u, "Pkid"))) continue;
                if (key != null && !key.isEmpty() && !str(r, "name").contains(key)) continue;
                out.add(record(r, str(r, "recipe_id"), str(r, "recipe_no"), str(r, "status"), str(r, "name"), str(r, "gender"), str(r, "age"), str(r, "drug_names"), "x"));
            }
            for (JsonObject r : rows(st, "cm_recipes")) {
                if (wanted != null && !wanted.equals(str(r, "status"))) continue;
                if (!str(r, "doctorId").equals(str(u, "Pkid"))) continue;
                if (key != null && !key.isEmpty() && !str(r, "memberName").contains(key)) continue;
                StringBuilder names = new StringBuilder();
                if (r.has("mediclines")) for (JsonElement e : r.getAsJsonArray("mediclines")) names.append(names.length() > 0 ? "，" : "").append(str(e.getAsJsonObject(), "medicineName"));
                out.add(record(r, str(r, "recipeId"), str(r, "code"), str(r, "status"), str(r, "memberName"), str(r, "gender"), str(r, "age"), names.toString(), "z"));
            }
            return Reply.page(st.page(out, req.i("pageindex", 1), req.i("pagesize", 0)), out.size());
        });
        s.route("Doctor/DisuseRecipe", req -> {
            req.user();
            // the records send recipe_id, a patient's prescription detail its medical_record_id
            JsonObject body = req.json();
            String id = body.has("recipe_id") ? str(body, "recipe_id") : str(body, "medical_record_id");
            JsonObject r = st.find("west_recipes", "recipe_id", id);
            if (r != null) {
                r.addProperty("status", "1");
                return null;
            }
            // a prescription of the patient's seeded records (type 1)
            JsonObject rec = st.find("medical_records", "id", id);
            if (rec == null || !"1".equals(str(rec, "type"))) throw new ApiError(1, "处方不存在");
            rec.addProperty("disused", true);
            return null;
        });
        s.route("Drug/commodityRecommenList", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject d : rows(st, "west_drugs")) {
                JsonObject c = new JsonObject();
                c.addProperty("commodityId", "C" + str(d, "drugid"));
                c.addProperty("drugId", d.get("drugid").getAsInt());
                c.addProperty("drugName", str(d, "drug_name"));
                c.addProperty("commonName", str(d, "common_name"));
                c.addProperty("standard", str(d, "standard"));
                c.addProperty("producer", str(d, "producer"));
                c.addProperty("price", str(d, "price"));
                out.add(c);
            }
            return out;
        });
        // ---- catalogue, packages, product demand
        s.route("MasterData/mdCustList", req -> st.table("drug_classes"));
        s.route("Drug/AllDrug", req -> {
            req.user();
            JsonArray out = new JsonArray();
            for (JsonObject d : rows(st, "west_drugs")) {
                if (!inClass(st, d, req.p("classId"))) continue;
                if (!matches(req.p("key"), str(d, "drug_name"), str(d, "common_name"))) continue;
                JsonObject a = new JsonObject();
                a.addProperty("drugId", str(d, "drugid"));
                a.addProperty("drugName", str(d, "drug_name"));
                a.addProperty("commonName", str(d, "common_name"));
                a.addProperty("drugCode", str(d, "drug_code"));
                a.addProperty("status", 1);
                a.addProperty("picPath", str(d, "pic_path"));
                a.addProperty("price", str(d, "price"));
                a.addProperty("standard", str(d, "standard"));
                a.addProperty("producer", str(d, "producer"));
                a.addProperty("stocks", str(d, "availableQty"));
                a.addProperty("warehouseName", str(d, "warehouseName"));
                a.addProperty("sixRate", str(d, "sixRate"));
                a.addProperty("type", "1");
                a.addProperty("isPromotion", false);
                out.add(a);
            }
            return Reply.page(st.page(out, req.i("pageindex", 1), req.i("pagesize", 0)), out.size());
        });
        s.route("Drug/StudioListAndExclud", req -> {
            req.user();
            boolean listed = "1".equals(req.p("type")); // 1 on sale, otherwise taken down
            JsonArray out = new JsonArray();
            for (JsonObject d : rows(st, "west_drugs")) {
                if (listed != (st.find("studio_drugs", "drugId", str(d, "drugid")) != null)) continue;
                if (!inClass(st, d, req.p("classId"))) continue;
                if (!matches(req.p("key"), str(d, "drug_name"), str(d, "common_name"))) continue;
                JsonObject a = new JsonObject();
                a.addProperty("drugId", str(d, "drugid"));
                a.addProperty("drugName", str(d, "drug_name"));
                a.addProperty("drugCommonName", str(d, "common_name"));
                a.addProperty("price", str(d, "price"));
                a.addProperty("drugStandard", str(d, "standard"));
                a.addProperty("producerName", str(d, "producer"));
                a.addProperty("stockNum", str(d, "availableQty"));
                a.addProperty("sixRate", str(d, "sixRate"));
                a.addProperty("deliveryType", "平台代发货");
                out.add(a);
            }
            return Reply.page(st.page(out, req.i("pageindex", 1), req.i("pagesize", 0)), out.size());
        });
        s.route("Drug/DrugListing", req -> {
            req.user();
            JsonObject body = req.json();
            List<String> ids = new ArrayList<>();
            if (body.has("drugIds")) for (JsonElement e : body.getAsJsonArray("drugIds")) ids.add(e.getAsString());
            if (body.has("drugId")) ids.add(str(body, "drugId"));
            for (String id : ids) {
                if (st.find("studio_drugs", "drugId", id) == null) {
                    JsonObject o = new JsonObject();
                    o.addProperty("drugId", id);
                    st.add("studio_drugs", o);
                }
            }
            return null;
        });
        s.route("Drug/DrugExcluding", req -> {
            req.user();
            JsonObject body = req.json();
            if (body.has("drugIds")) for (JsonElement e : body.getAsJsonArray("drugIds")) st.remove("studio_drugs", "drugId", e.getAsString());
            if (body.has("drugId")) st.remove("studio_drugs", "drugId", str(body, "drugId"));
            return null;
        });
        s.route("Drug/MarketingActivity", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : rows(st, "markets")) if (matches(req.p("key"), str(m, "name"))) out.add(m);
            return Reply.page(st.page(out, req.i("pageindex", 1), req.i("pagesize", 0)), out.size());
        });
        s.route("Drug/MarketingActivityDetail", req -> {
            JsonObject m = st.find("markets", "id", req.p("id"));
            if (m == null) throw new ApiError(1, "套餐不存在");
            return m;
        });
        s.route("Drug/DrugListingApp", req -> {
            req.user();
            JsonObject g = req.json().deepCopy();
            g.addProperty("pkid", String.valueOf(st.nextId()));
            g.addProperty("status", 1);
            g.addProperty("createTime", now());
            st.add("goods_demands", g);
            return str(g, "pkid");
        });
        s.route("Drug/StudioListHis", req -> {
            req.user();
            int status = req.i("status", 0);
            JsonArray out = new JsonArray();
            for (JsonObject g : rows(st, "goods_demands")) if (status == 0 || g.get("status").getAsInt() == status) out.add(g);
            return Reply.page(st.page(out, req.i("pageindex", 1), req.i("pagesize", 0)), out.size());
        });
        s.route("Drug/StudioListDetail", req -> {
            JsonObject g = st.find("goods_demands", "pkid", req.p("pkid"));
            if (g == null) throw new ApiError(1, "需求不存在");
            return g;
        });
        // 患教文章 is marked while a published article the doctor may read is not opened yet (news_reads)
        s.route("news/redTip", req -> {
            String drid = str(req.user(), "Pkid");
            for (JsonObject n : rows(st, "news")) {
                if (!"1".equals(str(n, "status")) || !"0".equals(str(n, "drid")) && !drid.equals(str(n, "drid"))) continue;
                boolean read = false;
                for (JsonObject r : rows(st, "news_reads")) read |= drid.equals(str(r, "drid")) && str(n, "pkid").equals(str(r, "pkid"));
                if (!read) return true;
            }
            return false;
        });
        // ---- duty roster
        s.route("Doctor/studioDuty", req -> {
            req.user();
            if ("POST".equals(req.method())) {
                JsonObject body = req.json();
                JsonObject day = st.find("duty", "dayOfWeek", str(body, "dayOfWeek"));
                day.add("doctorIds", body.getAsJsonArray("doctorIds"));
                return null;
            }
            JsonArray out = new JsonArray();
            for (JsonObject day : rows(st, "duty")) {
                JsonObject o = new JsonObject();
                o.addProperty("dayOfWeek", day.get("dayOfWeek").getAsInt());
                JsonArray docs = new JsonArray();
                for (JsonElement id : day.getAsJsonArray("doctorIds")) {
                    JsonObject d = st.find("doctors", "Pkid", id.getAsString());
                    JsonObject n = new JsonObject();
                    n.addProperty("doctorName", d == null ? id.getAsString() : str(d, "Name"));
                    docs.add(n);
                }
                o.add("doctors", docs);
                out.add(o);
            }
            return out;
        });
        s.route("Doctor/studioDutyDetail", req -> {
            req.user();
            JsonObject day = st.find("duty", "dayOfWeek", req.p("dayOfWeek"));
            JsonArray out = new JsonArray();
            for (JsonObject d : rows(st, "doctors")) {
                // the members of the studio
                boolean member = false;
                for (JsonObject m : rows(st, "studioMembers")) member |= str(m, "studioId").equals(req.p("studioId")) && str(m, "doctorId").equals(str(d, "Pkid"));
                if (!member) continue;
                JsonObject o = new JsonObject();
                o.addProperty("doctorId", d.get("Pkid").getAsInt());
                o.addProperty("doctorName", str(d, "Name"));
                o.addProperty("head", str(d, "Head"));
                o.addProperty("duty", day != null && day.getAsJsonArray("doctorIds").contains(d.get("Pkid")) ? 1 : 0);
                out.add(o);
            }
            return out;
        });
    }

    /**
     * Herbs cost price times quantity per dose, times the doses (a paste, form 2, counts once);
     * decocting by the pharmacy (form 0) adds 2.00 a dose; the doctor may add up to 30% of the
     * herbs' cost as service fee (none unless set), counted inside the herbs' cost, not added to it;
     * the total is herbs + processing, less the discount the doctor gives from the fee (the sent
     * bill's discount: a negative one is a surcharge).
     */
    static JsonObject bill(JsonObject body) {
        int formType = body.has("formType") ? body.get("formType").getAsInt() : 0;
        int doses = formType == 2 || !body.has("doses") ? 1 : body.get("doses").getAsInt();
        BigDecimal perDose = BigDecimal.ZERO;
        if (body.has("mediclines")) {
            for (JsonElement e : body.getAsJsonArray("mediclines")) {
                JsonObject m = e.getAsJsonObject();
                perDose = perDose.add(num(str(m, "price")).multiply(num(str(m, "quantity"))));
            }
        }
        BigDecimal medical = perDose.multiply(BigDecimal.valueOf(doses));
        boolean decoct = formType == 0 && (!body.has("decoctingDesignated") || body.get("decoctingDesignated").getAsBoolean());
        BigDecimal processing = decoct ? new BigDecimal("2.00").multiply(BigDecimal.valueOf(doses)) : BigDecimal.ZERO;
        BigDecimal maxProfit = medical.multiply(new BigDecimal("0.3"));
        JsonObject sent = body.has("bill") && body.get("bill").isJsonObject() ? body.getAsJsonObject("bill") : new JsonObject();
        // the service fee, part of the herbs' price: the fee the bill carries up to the maximum (all of it when none)
        BigDecimal profit = str(sent, "doctorProfit").isEmpty() ? maxProfit : num(str(sent, "doctorProfit")).min(maxProfit);
        BigDecimal discount = num(str(sent, "discount"));
        BigDecimal total = medical.add(processing).subtract(discount);
        JsonObject b = new JsonObject();
        b.addProperty("medicalExpenses", money(medical));
        b.addProperty("processingFee", money(processing));
        b.addProperty("doctorMaxProfit", money(maxProfit));
        b.addProperty("doctorProfit", money(profit));
        b.addProperty("discount", money(discount));
        b.addProperty("totalAmount", money(total));
        return b;
    }

    /** "" when every herb is within its maximum dose, else one warning line per herb over it. */
    static String maxDosage(Store st, JsonObject body) {
        StringBuilder out = new StringBuilder();
        if (body.has("mediclines")) {
            for (JsonElement e : body.getAsJsonArray("mediclines")) {
                JsonObject m = e.getAsJsonObject();
                JsonObject herb = st.find("cm_medicines", "medicineId", str(m, "medicineId"));
                if (herb == null || !herb.has("maxDosage")) continue;
                BigDecimal max = num(str(herb, "maxDosage"));
                if (max.signum() > 0 && num(str(m, "quantity")).compareTo(max) > 0) {
                    out.append(out.length() > 0 ? "\n" : "").append(str(herb, "medicineName")).append("超过最大剂量")
                            .append(max.stripTrailingZeros().toPlainString()).append(str(herb, "dosageUnit"));
                }
            }
        }
        return out.toString();
    }

    private static JsonObject record(JsonObject r, String id, String no, String status, String name, String gender, String age, String drugs, String zx) {
        JsonObject o = new JsonObject();
        o.addProperty("recipe_id", id);
        o.addProperty("recipe_no", no);
        o.addProperty("status", status);
        o.addProperty("patient_name", name);
        o.addProperty("patient_gender", gender);
        o.addProperty("patient_age", num(age).intValue());
        o.addProperty("drug_names", drugs);
        o.addProperty("createtime", str(r, "createtime").isEmpty() ? str(r, "createTime") : str(r, "createtime"));
        o.addProperty("zx", zx);
        return o;
    }

    /** Another saved Chinese prescription already has r's code. */
    private static boolean codeTaken(Store st, JsonObject r) {
        for (JsonObject o : rows(st, "cm_recipes")) if (o != r && str(o, "code").equals(str(r, "code"))) return true;
        return false;
    }

    private static JsonObject cmRecipe(Store st, String id) {
        JsonObject r = st.find("cm_recipes", "recipeId", id);
        if (r == null) throw new ApiError(1, "处方不存在");
        return r;
    }

    /** The drug's own row (west_drugs) with what was sent for it (drugid, dose, usage line) laid over it. */
    static JsonObject sentOverDrug(Store st, JsonObject sent) {
        JsonObject d = st.find("west_drugs", "drugid", str(sent, "drugid"));
        JsonObject use = d == null ? new JsonObject() : d.deepCopy();
        for (String k : sent.keySet()) use.add(k, sent.get(k));
        return use;
    }

    private static JsonObject westDrug(Store st, String code) {
        JsonObject d = st.find("west_drugs", "drug_code", code);
        return d == null ? st.find("west_drugs", "drugid", code) : d;
    }

    /** A class id is a category (cust_id) or one of its diseases (disease_id); none or "0" means all. */
    private static boolean inClass(Store st, JsonObject drug, String classId) {
        if (classId == null || classId.isEmpty() || classId.equals("0") || classId.equals(str(drug, "classId"))) return true;
        JsonObject cat = st.find("drug_classes", "cust_id", classId);
        if (cat == null) return false;
        for (JsonElement e : cat.getAsJsonArray("disease_items")) {
            if (str(e.getAsJsonObject(), "disease_id").equals(str(drug, "classId"))) return true;
        }
        return false;
    }

    private static boolean matches(String key, String... values) {
        if (key == null || key.isEmpty()) return true;
        for (String v : values) if (v.contains(key)) return true;
        return false;
    }

    private static List<JsonObject> rows(Store st, String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.table(table)) out.add(e.getAsJsonObject());
        return out;
    }

    private static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static BigDecimal num(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
