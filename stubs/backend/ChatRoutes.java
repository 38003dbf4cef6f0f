package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Paths of the chat & calls part: a patient's consultation (state, close, restart), the chat
 * history and a message's attachment, patients who left, the re-follow SMS, the live video
 * consultation (order, call token, call start and end; an appointment's call, the shell's preOrders,
 * starts and ends alike). Tables (seed/chat.json): chats (one
 * consultation a patient: bu_chat_id, open/closed, end time, fee; "unfollowed" when the patient
 * no longer follows the doctor: answered with code 99), chat_messages (the history in
 * the form Msg/QueryHis returns, direction "0" from the patient), logged_out_patients (IM ids),
 * continuations (a patient's request to continue a prescription: sended 0 new, 1 drafted, 2 sent),
 * video_orders, video_calls, scan_sms.
 * The text and picture messages of the history also reach the IM stand-in at start, as the IM
 * server would push them to the doctor's account (the patients' as received, the doctor's own as
 * roaming history), delivered when it logs in. A file the doctor sends in a chat comes back from
 * the IM stand-in (im/message, as the IM server's message callback): the file is kept and served,
 * and the message joins the history with its address.
 * A consultation's state carries the patient's groups (label_name); a video consultation is the
 * doctor's "first" while it is the doctor's first one and no service-time slots are set.
 */
final class ChatRoutes {
    private ChatRoutes() {
    }

    private static final long DAY = 24 * 3600 * 1000L;

    static void register(StandInServer s) {
        Store st = s.store();
        for (JsonElement e : st.table("chats")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.get("is_closed").getAsBoolean() && c.get("endtime").getAsString().isEmpty()) {
                open(c, st);
            }
        }
        try {
            for (JsonElement e : st.table("chat_messages")) {
                JsonObject m = e.getAsJsonObject();
                String type = m.get("msgType").getAsString();
                if ("txt".equals(type) || "img".equals(type)) {
                    deliver(chat(st, m.get("mid").getAsString()), m);
                }
            }
        } catch (LinkageError e) {
            // run alone (main) without Android: the app's IM client is in another process; the
            // history is still served by Msg/QueryHis
        }
        s.route("PatientMsg/currentMsgIsClosed", req -> {
            req.user();
            return status(st, followed(chat(st, req.p("mid"))));
        });
        s.route("PatientMsg/CloseChat", req -> {
            req.user();
            JsonObject c = st.find("chats", "bu_chat_id", req.p("chat_id"));
            if (c == null) throw new ApiError(1, "会话不存在");
            followed(c);
            c.addProperty("is_closed", true);
            c.addProperty("endtime", time(System.currentTimeMillis()));
            return null;
        });
        s.route("PatientMsg/RestartMsg", req -> {
            req.user();
            // the app sends the bare patient id as the body
            String mid = req.p("mid") != null ? req.p("mid") : req.text;
            JsonObject c = followed(chat(st, mid));
            c.addProperty("bu_chat_id", st.nextId());
            open(c, st);
            return status(st, c);
        });
        s.route("Msg/QueryHis", req -> {
            req.user();
            long before = Long.parseLong(req.p("timespan"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : st.table("chat_messages")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("mid").getAsString().equals(req.p("mid")) && m.get("timestamp").getAsLong() < before) {
                    list.add(m);
                }
            }
            list.sort((a, b) -> Long.compare(b.get("timestamp").getAsLong(), a.get("timestamp").getAsLong()));
            JsonArray all = new JsonArray();
            JsonObject c = chat(st, req.p("mid"));
            for (JsonObject m : list) {
                JsonObject out = m.deepCopy();
                JsonObject x = ext(c);
                if (m.has("ext")) {
                    for (String k : m.getAsJsonObject("ext").keySet()) x.add(k, m.getAsJsonObject("ext").get(k));
                }
                out.add("ext", x);
                all.add(out);
            }
            return Reply.page(st.page(all, req.i("pageIndex", 1), req.i("pageSize", 10)), all.size());
        });
        s.route("Msg/MsgAttachmentById", req -> {
            req.user();
            JsonObject m = st.find("chat_messages", "msgId", req.p("msg_id"));
            if (m == null) throw new ApiError(1, "消息不存在");
            return m.get("body");
        });
        // the IM server's message callback: a file message the doctor sent (the IM stand-in posts
        // the message's fields and its file); answers the file's address
        s.route("im/message", req -> {
            if (req.files().isEmpty()) throw new ApiError(1, "缺少文件");
            Req.Upload f = req.files().get(0);
            String url = s.saveFile(f.filename, f.data);
            JsonObject body = new JsonObject();
            body.addProperty("filename", f.filename);
            body.addProperty("url", url);
            body.addProperty("thumbnailUrl", url);
            JsonObject m = new JsonObject();
            m.addProperty("msgId", req.p("msgId"));
            m.addProperty("mid", req.p("mid") == null ? "" : req.p("mid"));
            m.addProperty("from", req.p("from"));
            m.addProperty("to", req.p("to"));
            m.addProperty("direction", "1");
            m.addProperty("msgType", req.p("msgType"));
            m.addProperty("timestamp", Long.parseLong(req.p("timestamp")));
            m.add("body", body);
            st.add("chat_messages", m);
            return body;
        });
        s.route("Doctor/recipeDruguse", req -> {
            req.user();
            JsonObject c = st.find("continuations", "continuationId", req.p("continuationId"));
            if (c == null) throw new ApiError(1, "续方申请不存在");
            return c;
        });
        s.route("Patient/loggedOutPatients", req -> {
            req.user();
            return st.table("logged_out_patients");
        });
        s.route("PatientMsg/SendScanShortMsgToMember", req -> {
            req.user();
            JsonObject p = st.find("patients", "mid", req.p("mid"));
            if (p == null) throw new ApiError(1, "患者不存在");
            JsonObject sms = new JsonObject();
            sms.addProperty("mid", req.p("mid"));
            sms.addProperty("mobile", p.get("mobile").getAsString());
            sms.addProperty("time", time(System.currentTimeMillis()));
            return st.add("scan_sms", sms);
        });
        s.route("Visit/realVideo", req -> {
            JsonObject dr = req.user();
            if ("GET".equals(req.method())) {
                JsonObject o = st.find("video_orders", "orderId", req.p("orderId"));
                if (o == null) throw new ApiError(1, "订单不存在");
                return realVideo(st, o);
            }
            JsonObject c = chat(st, req.p("memberId"));
            JsonObject o = new JsonObject();
            o.addProperty("orderId", st.nextId());
            o.addProperty("mid", c.get("mid").getAsInt());
            o.addProperty("drid", dr.get("Pkid").getAsString());
            o.addProperty("fee", req.p("secondPrice") == null ? "0" : req.p("secondPrice"));
            o.addProperty("appTime", time(System.currentTimeMillis()));
            o.addProperty("status", 0);
            st.add("video_orders", o);
            return realVideo(st, o);
        });
        s.route("agora/token/rtc", req -> {
            JsonObject dr = req.user();
            String channel = req.p("channelName");
            if (channel == null || channel.isEmpty()) throw new ApiError(1, "缺少频道");
            JsonObject t = new JsonObject();
            t.addProperty("token", Integer.toHexString((channel + dr.get("Pkid").getAsString()).hashCode()) + Long.toHexString(System.currentTimeMillis()));
            t.addProperty("agoraUid", dr.get("Pkid").getAsInt());
            return t;
        });
        s.route("PatientOrder/initiateVideoCall", req -> {
            req.user();
            JsonObject o = st.find("video_orders", "orderId", req.p("orderId"));
            if (o == null) o = st.find("preOrders", "pkid", req.p("orderId")); // an appointment's call (no fee)
            if (o == null) throw new ApiError(1, "订单不存在");
            JsonObject call = new JsonObject();
            call.addProperty("reqId", st.nextId());
            call.addProperty("orderId", Long.parseLong(req.p("orderId")));
            call.addProperty("channelName", req.p("channelName"));
            call.addProperty("start", time(System.currentTimeMillis()));
            st.add("video_calls", call);
            JsonObject resp = new JsonObject();
            resp.addProperty("reqId", call.get("reqId").getAsLong());
            resp.addProperty("is_charge", o.has("fee") && Double.parseDouble(o.get("fee").getAsString()) > 0);
            return resp;
        });
        s.route("PatientOrder/closedVideoCall", req -> {
            req.user();
            JsonObject call = st.find("video_calls", "reqId", req.p("reqId"));
            if (call == null) throw new ApiError(1, "通话不存在");
            call.addProperty("close_type", req.i("close_type", 0));
            call.addProperty("end", time(System.currentTimeMillis()));
            JsonObject o = st.find("video_orders", "orderId", req.p("orderId"));
            if (o != null) o.addProperty("status", 1);
            return null;
        });
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /** Opens the consultation for a day from now. */
    private static void open(JsonObject c, Store st) {
        long now = System.currentTimeMillis();
        c.addProperty("is_closed", false);
        c.addProperty("starttime", time(now));
        c.addProperty("endtime", time(now + DAY));
    }

    private static JsonObject chat(Store st, String mid) {
        JsonObject c = st.find("chats", "mid", mid);
        if (c == null) throw new ApiError(1, "咨询不存在");
        return c;
    }

    /** The consultation of a patient who still follows the doctor; else the app's "not following" code 99. */
    private static JsonObject followed(JsonObject c) {
        if (c.has("unfollowed") && c.get("unfollowed").getAsBoolean()) throw new ApiError(99, "患者已取消关注");
        return c;
    }

    /** The consultation's state as the app reads it (XhMessageStatus), with the patient's groups. */
    private static JsonObject status(Store st, JsonObject c) {
        JsonObject o = c.deepCopy();
        o.addProperty("is_start", !c.get("is_closed").getAsBoolean());
        o.addProperty("first", false);
        StringBuilder names = new StringBuilder();
        JsonObject p = st.find("patients", "mid", c.get("mid").getAsString());
        if (p != null && p.has("labels")) {
            for (JsonElement l : p.getAsJsonArray("labels")) {
                JsonObject label = st.find("patient_labels", "label", l.getAsString());
                if (label != null) names.append(names.length() == 0 ? "" : ",").append(label.get("name").getAsString());
            }
        }
        o.addProperty("label_name", names.toString());
        return o;
    }

    /** The ext of a history record (XHMesssage.ExtBean). */
    private static JsonObject ext(JsonObject c) {
        JsonObject x = new JsonObject();
        x.addProperty("mid", c.get("mid").getAsInt());
        x.addProperty("buChatId", c.get("bu_chat_id").getAsInt());
        x.addProperty("hzName", c.get("hz_name").getAsString());
        x.addProperty("hzHead", c.get("hz_head").getAsString());
        x.addProperty("isClosed", c.get("is_closed").getAsBoolean());
        x.addProperty("is_charge", c.get("is_charge").getAsBoolean());
        x.addProperty("type", 0);
        return x;
    }

    private static JsonObject realVideo(Store st, JsonObject o) {
        JsonObject c = chat(st, o.get("mid").getAsString());
        JsonObject info = new JsonObject();
        info.addProperty("orderId", o.get("orderId").getAsLong());
        info.addProperty("fee", o.get("fee").getAsString());
        info.addProperty("appTime", o.get("appTime").getAsString());
        info.addProperty("status", o.get("status").getAsInt());
        JsonObject r = new JsonObject();
        r.addProperty("buChatId", c.get("bu_chat_id").getAsInt());
        r.addProperty("first", first(st, o));
        r.addProperty("hz_head", c.get("hz_head").getAsString());
        r.addProperty("hz_name", c.get("hz_name").getAsString());
        r.addProperty("isCharge", Double.parseDouble(o.get("fee").getAsString()) > 0);
        r.addProperty("isClosed", c.get("is_closed").getAsBoolean());
        r.addProperty("memberHxId", c.get("hz_hx_userid").getAsString());
        r.addProperty("memberId", c.get("mid").getAsInt());
        r.addProperty("status", o.get("status").getAsInt());
        r.add("realVideoInfo", info);
        return r;
    }

    /** The doctor's first video consultation, while the doctor has set no service-time slots. */
    private static boolean first(Store st, JsonObject o) {
        String drid = o.get("drid").getAsString();
        for (JsonElement e : st.table("video_orders")) {
            JsonObject other = e.getAsJsonObject();
            if (other.get("drid").getAsString().equals(drid) && other.get("orderId").getAsLong() < o.get("orderId").getAsLong()) return false;
        }
        return st.find("serviceTimes", "drid", drid) == null;
    }

    /** Hands a history message to the IM stand-in, with the consultation fields the app reads from a message's ext. */
    private static void deliver(JsonObject c, JsonObject m) {
        boolean img = "img".equals(m.get("msgType").getAsString());
        EMMessage.Type type = img ? EMMessage.Type.IMAGE : EMMessage.Type.TXT;
        EMMessage msg = "0".equals(m.get("direction").getAsString()) ? EMMessage.createReceiveMessage(type) : EMMessage.createSendMessage(type);
        JsonObject body = m.getAsJsonObject("body");
        if (img) {
            // as the IM server hands a picture: its file name and its stored address
            EMImageMessageBody picture = new EMImageMessageBody(new File(body.get("filename").getAsString()));
            picture.setRemoteUrl(body.get("url").getAsString());
            msg.addBody(picture);
        } else {
            msg.addBody(new EMTextMessageBody(body.get("msg").getAsString()));
        }
        msg.setMsgId(m.get("msgId").getAsString());
        msg.setFrom(m.get("from").getAsString());
        msg.setTo(m.get("to").getAsString());
        msg.setMsgTime(m.get("timestamp").getAsLong());
        msg.setAttribute("mid", c.get("mid").getAsInt());
        msg.setAttribute("bu_chat_id", c.get("bu_chat_id").getAsInt());
        msg.setAttribute("hz_name", c.get("hz_name").getAsString());
        msg.setAttribute("hz_head", c.get("hz_head").getAsString());
        msg.setAttribute("is_charge", c.get("is_charge").getAsBoolean());
        msg.setAttribute("is_closed", c.get("is_closed").getAsBoolean());
        msg.setAttribute("type", 0);
        if (m.has("ext")) {
            for (Map.Entry<String, JsonElement> e : m.getAsJsonObject("ext").entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) msg.setAttribute(e.getKey(), v.getAsInt());
                else if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isBoolean()) msg.setAttribute(e.getKey(), v.getAsBoolean());
                else msg.setAttribute(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
        EMClient.getInstance().chatManager().deliver(msg);
    }
}
