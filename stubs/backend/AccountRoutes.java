/*
 * Registers the account routes of a test backend on a StandInServer. Each route is a lambda that
 * reads request parameters, reads and writes JSON rows in the server's Store tables, and either
 * returns data or throws ApiError with a retcode and message. Login, registration and token
 * refresh each add a row to "sessions" through session; later logins check that table for the same
 * account live on another device. SMS codes wait in "smsCodes" with a ten-minute expiry and are
 * removed once a check passes. doctorInfo copies a doctor row without its password, and QR images
 * and uploaded files are handed back as URLs the server generates.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Random;
import java.util.UUID;

/**
 * Paths of the start and account part: login and token refresh, SMS codes, registration, the
 * doctor's profile, agreements, hospitals and departments, banners, app settings, version, uploads.
 * Doctors are rows of "doctors" (the DoctorInfo names: Pkid, Name, ...; plus mobile, password and
 * status: 0 active, 1 not activated, 2 activation under review, 3 refused).
 */
final class AccountRoutes {
    static final long EXPIRES_IN = 7200; // seconds a token lives
    private static final Random RANDOM = new Random();

    private AccountRoutes() {
    }

    static void register(StandInServer s) {
        Store st = s.store();

        // A doctor logs in with the mobile, an assistant (row of "assistants", as user/addOrChangeAssistant
        // sends it: assistId, assistName, mobileNo, password, ownerId, disabled) into the owner's account.
        s.route("user/Login", req -> {
            JsonObject a = st.find("assistants", "mobileNo", req.p("loginname"));
            JsonObject login = a != null ? a : st.find("doctors", "mobile", req.p("loginname"));
            if (login == null || !login.get("password").getAsString().equals(req.p("loginpwd"))) {
                throw new ApiError(1, "账号或密码错误");
            }
            if (a != null && a.has("disabled") && a.get("disabled").getAsBoolean()) throw new ApiError(1, "该账号已被停用");
            JsonObject d = a == null ? login : st.find("doctors", "Pkid", a.get("ownerId").getAsString());
            String drid = d.get("Pkid").getAsString();
            String assistId = a == null ? "0" : a.get("assistId").getAsString();
            String device = String.valueOf(req.p("deviceId"));
            JsonObject data = new JsonObject();
            data.addProperty("pkid", drid);
            data.add("status", d.get("status"));
            data.add("check_status", d.get("check_status"));
            data.add("checkMsg", d.get("checkMsg"));
            data.add("servicePhone", settings(st).get("servicePhone"));
            data.addProperty("assistId", Integer.parseInt(assistId));
            data.addProperty("assistName", a == null ? "" : a.get("assistName").getAsString());
            if (d.get("status").getAsInt() != 0) return data;
            // The same account live on another device: retcode 3 unless forceLogout=1, which ends that session.
            boolean force = "1".equals(req.p("forceLogout"));
            for (Iterator<JsonElement> it = st.table("sessions").iterator(); it.hasNext(); ) {
                JsonObject o = it.next().getAsJsonObject();
                if (!o.get("drid").getAsString().equals(drid) || !o.get("assistId").getAsString().equals(assistId)) continue;
                if (!force && !o.get("deviceId").getAsString().equals(device) && o.get("expires").getAsLong() > System.currentTimeMillis()) {
                    throw new ApiError(3, "账号已在其他设备登录", data);
                }
                it.remove();
            }
            for (java.util.Map.Entry<String, JsonElement> e : session(st, drid, device, assistId).entrySet()) data.add(e.getKey(), e.getValue());
            return data;
        });

        s.route("user/ReLogin", req -> {
            JsonObject old = st.find("sessions", "refreshToken", req.p("refreshToken"));
            if (old == null) throw new ApiError(401, "登录已过期，请重新登录");
            st.remove("sessions", "refreshToken", req.p("refreshToken"));
            return session(st, old.get("drid").getAsString(), old.get("deviceId").getAsString(), old.get("assistId").getAsString());
        });

        s.route("user/activationApp", req -> {
            JsonObject d = st.find("doctors", "Pkid", req.p("pkid"));
            if (d == null) throw new ApiError(1, "账号不存在");
            if (d.get("status").getAsInt() == 1) d.addProperty("status", 2);
            JsonObject data = new JsonObject();
            data.add("status", d.get("status"));
            return data;
        });

        // Register: the mobile must be new.
        s.route("user/GetMobileCode", req -> {
            if (st.find("doctors", "mobile", req.p("mobileno")) != null) throw new ApiError(1, "该手机号已注册");
            return sendCode(st, req.p("mobileno"), "register");
        });
        // Types: 2 forgotten password and 10 account deletion need a registered mobile, 3 (new mobile) a new one.
        s.route("MasterData/GetMobileCode", req -> {
            String type = String.valueOf(req.p("type"));
            boolean known = st.find("doctors", "mobile", req.p("mobileno")) != null;
            if (type.equals("3") && known) throw new ApiError(1, "该手机号已注册");
            if ((type.equals("2") || type.equals("10")) && !known) throw new ApiError(1, "该手机号未注册");
            return sendCode(st, req.p("mobileno"), type);
        });
        s.route("user/VerifyPhoneAndSendCode", req -> {
            if (st.find("doctors", "mobile", req.p("mobileno")) == null) throw new ApiError(1, "该手机号未注册");
            return sendCode(st, req.p("mobileno"), "verify");
        });
        s.route("user/phoneIsRegister", req -> {
            JsonObject a = st.find("assistants", "mobileNo", req.p("mobileno"));
            boolean known = st.find("doctors", "mobile", req.p("mobileno")) != null
                    || a != null && !a.get("assistId").getAsString().equals(req.p("userId"));
            return Reply.msg(known, known ? "该手机号已注册" : "");
        });

        s.route("user/register", req -> {
            String mobile = req.p("MobileNo");
            if (mobile == null || req.p("Password") == null) throw new ApiError(1, "请输入手机号和密码");
            if (st.find("doctors", "mobile", mobile) != null) throw new ApiError(1, "该手机号已注册");
            checkCode(st, mobile, req.p("Code"));
            long id = st.nextId();
            JsonObject d = new JsonObject();
            d.addProperty("Pkid", id);
            d.addProperty("mobile", mobile);
            d.addProperty("password", req.p("Password"));
            d.addProperty("status", 0);
            d.addProperty("check_status", 2);
            d.addProperty("Auth_Status", 0);
            d.addProperty("idt_auth_status", 0);
            d.addProperty("cert_is_complete", false);
            d.addProperty("Name", "");
            d.addProperty("Head", "");
            d.addProperty("invite_code", "D" + id);
            d.addProperty("hx_userid", "dr" + id);
            d.addProperty("hx_pwd", UUID.randomUUID().toString().substring(0, 8));
            st.add("doctors", d);
            JsonObject data = session(st, String.valueOf(id), String.valueOf(req.p("deviceId")), "0");
            data.addProperty("drid", id);
            return data;
        });

        s.route("user/saveBasicInfo", req -> {
            JsonObject d = req.user();
            for (String k : new String[]{"Name", "Gender", "HispitalId", "CustName", "Title", "Introduction", "Remark"}) {
                if (req.p(k) != null) d.addProperty(k, req.p(k));
            }
            if (req.p("HispitalName") != null) d.addProperty("HospitalName", req.p("HispitalName"));
            return doctorInfo(d);
        });

        s.route("user/DoctorInfo", req -> {
            JsonObject me = req.user();
            JsonObject d = req.p("id") == null ? me : st.find("doctors", "Pkid", req.p("id"));
            if (d == null) throw new ApiError(1, "医生不存在");
            return invites(s, doctorInfo(d));
        });

        s.route("user/HxUserInfo", req -> {
            JsonObject me = req.user();
            JsonObject d = req.p("drid") == null ? me : st.find("doctors", "Pkid", req.p("drid"));
            if (d == null) throw new ApiError(1, "医生不存在");
            JsonObject data = new JsonObject();
            data.add("drname", d.get("Name"));
            data.add("head", d.get("Head"));
            data.add("userid", d.get("hx_userid"));
            data.add("pwd", d.get("hx_pwd"));
            JsonArray sets = new JsonArray();
            for (JsonElement e : st.table("msgSettings")) {
                if (e.getAsJsonObject().get("drid").getAsString().equals(d.get("Pkid").getAsString())) sets.add(e);
            }
            data.add("msgSetInfo", sets);
            return data;
        });

        // The push registration id of the doctor's device.
        s.route("user/SaveClient", req -> {
            String drid = req.user().get("Pkid").getAsString();
            st.remove("clients", "drid", drid);
            JsonObject c = new JsonObject();
            c.addProperty("drid", drid);
            c.addProperty("cid", req.p("cid"));
            c.addProperty("device_type", req.p("device_type"));
            return st.add("clients", c);
        });

        s.route("MasterData/protocol", req -> document(st, "protocol"));
        s.route("MasterData/personal_info", req -> document(st, "personal_info"));
        s.route("MasterData/logoutAgreement", req -> document(st, "logoutAgreement"));

        // Search by name part, and by city id, else city name part.
        s.route("MasterData/hospitallist", req -> {
            String name = req.p("name"), cityId = req.p("city_id"), city = req.p("city_name");
            JsonArray found = new JsonArray();
            for (JsonElement e : st.table("hospitals")) {
                JsonObject h = e.getAsJsonObject();
                if (name != null && !h.get("name").getAsString().contains(name)) continue;
                if (cityId != null && !cityId.isEmpty() ? !h.get("cityid").getAsString().equals(cityId)
                        : city != null && !h.get("citys").getAsString().contains(city)) continue;
                found.add(h);
            }
            return Reply.page(st.page(found, req.i("pageindex", 1), req.i("pagesize", 20)), found.size());
        });
        s.route("MasterData/defaultHospitals", req -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : st.table("hospitals")) {
                JsonElement def = e.getAsJsonObject().get("is_default");
                if (def != null && def.getAsBoolean()) found.add(e);
            }
            return found;
        });
        s.route("MasterData/department", req -> st.table("departments"));

        s.route("MasterData/globalData", req -> {
            JsonObject d = req.user(), set = settings(st);
            JsonObject data = new JsonObject();
            data.add("servicePhone", set.get("servicePhone"));
            data.add("helperPhone", set.get("helperPhone"));
            data.addProperty("showIndex", d.has("showIndex") && d.get("showIndex").getAsBoolean());
            JsonObject home = st.find("homeConfigs", "drid", d.get("Pkid").getAsString()); // cm/setDefalut saves chineseFirst there
            data.addProperty("cmDefault", home != null && home.has("chineseFirst") && home.get("chineseFirst").getAsBoolean());
            data.addProperty("cmStatus", d.has("cmStatus") ? d.get("cmStatus").getAsInt() : 0);
            data.add("activitys", st.table("activitys"));
            return data;
        });

        s.route("MasterData/banner", req -> st.table("banners"));
        s.route("MasterData/bannerBrowse", req -> {
            JsonObject b = st.find("banners", "pkid", req.p("pkid"));
            if (b == null) throw new ApiError(1, "广告不存在");
            b.addProperty("browse_count", (b.has("browse_count") ? b.get("browse_count").getAsInt() : 0) + 1);
            return b.get("browse_count");
        });

        // The newest version on record.
        s.route("MasterData/versionUpdateInfo", req -> {
            JsonObject newest = null;
            for (JsonElement e : st.table("versions")) {
                if (newest == null || e.getAsJsonObject().get("versioncode").getAsInt() > newest.get("versioncode").getAsInt()) newest = e.getAsJsonObject();
            }
            if (newest == null) throw new ApiError(1, "暂无版本信息");
            return newest;
        });

        // Multipart "file" (or any file field) plus "type": each file kept and served back by its Url.
        s.route("MasterData/uploadImage", req -> {
            if (req.files().isEmpty()) throw new ApiError(1, "请选择要上传的文件");
            JsonArray out = new JsonArray();
            for (Req.Upload f : req.files()) {
                JsonObject u = new JsonObject();
                u.addProperty("Url", s.saveFile(f.filename, f.data));
                u.addProperty("type", req.p("type"));
                out.add(st.add("uploads", u));
            }
            return out;
        });
    }

    /** A new live session of the doctor (assistId "0") or assistant: accessToken, refreshToken, tokenType, expiresIn. */
    static JsonObject session(Store st, String drid, String deviceId, String assistId) {
        JsonObject o = new JsonObject();
        o.addProperty("accessToken", UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("refreshToken", UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("tokenType", "Bearer");
        o.addProperty("expiresIn", EXPIRES_IN);
        JsonObject row = o.deepCopy();
        row.addProperty("drid", drid);
        row.addProperty("deviceId", deviceId);
        row.addProperty("assistId", assistId);
        row.addProperty("expires", System.currentTimeMillis() + EXPIRES_IN * 1000);
        st.add("sessions", row);
        return o;
    }

    /** Issues a 6-digit code for the mobile (valid 10 minutes), printed in the log in place of an SMS. */
    static boolean sendCode(Store st, String mobile, String type) {
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new ApiError(1, "请输入正确的手机号");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        st.remove("smsCodes", "mobile", mobile);
        JsonObject c = new JsonObject();
        c.addProperty("mobile", mobile);
        c.addProperty("code", code);
        c.addProperty("type", type);
        c.addProperty("expires", System.currentTimeMillis() + 600_000);
        st.add("smsCodes", c);
        System.out.println("SMS code for " + mobile + " (" + type + "): " + code);
        return true;
    }

    /** Checks and uses up the code last sent to the mobile; ApiError if wrong or expired. */
    static void checkCode(Store st, String mobile, String code) {
        JsonObject c = st.find("smsCodes", "mobile", mobile);
        if (c == null || code == null || !c.get("code").getAsString().equals(code.trim())
                || c.get("expires").getAsLong() < System.currentTimeMillis()) {
            throw new ApiError(1, "验证码错误或已过期");
        }
        st.remove("smsCodes", "mobile", mobile);
    }

    /** The doctor as DoctorInfo gives it: the row without the password. */
    static JsonObject doctorInfo(JsonObject d) {
        JsonObject o = d.deepCopy();
        o.remove("password");
        return o;
    }

    /**
     * The doctor's invitation QR codes, each made of the link the app shares for it (with the app's
     * host, app.host): scan.html for patients (qrcode, type 0) and doctors (qrcode2, type 1), and
     * studio.html for the studio the doctor belongs to (studioId, studioQrcode).
     */
    private static JsonObject invites(StandInServer s, JsonObject o) {
        Store st = s.store();
        String host = s.hostUrl().substring(0, s.hostUrl().length() - 1);
        String drid = o.get("Pkid").getAsString();
        o.addProperty("qrcode", qr(s, host + "/yy/views/scan.html#/?drid=" + drid + "&type=0"));
        o.addProperty("qrcode2", qr(s, host + "/yy/views/scan.html#/?drid=" + drid + "&type=1"));
        JsonObject m = st.find("studioMembers", "doctorId", drid);
        if (m != null) {
            o.add("studioId", m.get("studioId"));
            o.addProperty("studioQrcode", qr(s, host + "/yy/views/studio.html?id=" + m.get("studioId").getAsString()));
        }
        return o;
    }

    /** The served QR image of content, made once. */
    static String qr(StandInServer s, String content) {
        JsonObject q = s.store().find("qrcodes", "content", content);
        if (q == null) {
            q = new JsonObject();
            q.addProperty("content", content);
            q.addProperty("url", s.qrCode(content));
            s.store().add("qrcodes", q);
        }
        return q.get("url").getAsString();
    }

    private static JsonObject settings(Store st) {
        JsonArray t = st.table("settings");
        return t.size() > 0 ? t.get(0).getAsJsonObject() : new JsonObject();
    }

    private static String document(Store st, String name) {
        JsonObject d = st.find("documents", "name", name);
        if (d == null) throw new ApiError(1, "暂无内容");
        return d.get("content").getAsString();
    }
}
