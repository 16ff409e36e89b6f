/*
 * Registers HTTP handlers on an AppServer that answer the app's requests from the server's JSON
 * record arrays, such as customers, communities, households, parcels and pictures. Handlers look
 * records up with find by request parameters, and several first match the Bearer token against a
 * customer through customer(). Some return a record field, and others change the shared records in
 * place, so later requests see signed parcels, new profile pictures or stored reservations.
 * Multipart bodies are split at the boundary as ISO-8859-1 text, which maps each byte to one char,
 * so file bytes keep their values.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import stubserver.AppServer.Reply;
import stubserver.AppServer.Request;

/** The endpoints the app calls, each computed from the server's records and the request. */
final class Endpoints {
    private Endpoints() {
    }

    static JsonArray single(String message) {
        JsonArray a = new JsonArray();
        a.add(message);
        return a;
    }

    /** The customer whose access token the request carries ("Bearer …"), or null. */
    static JsonObject customer(AppServer s, Request r) {
        String auth = r.header("Authorization");
        for (JsonElement e : s.array("customers")) {
            JsonObject c = e.getAsJsonObject();
            if (("Bearer " + c.get("access_token").getAsString()).equals(auth)) return c;
        }
        return null;
    }

    /** The parts of a multipart/form-data body, by name; a repeated name gets "#2", "#3", … */
    static java.util.Map<String, byte[]> parts(Request r) {
        String type = r.header("Content-Type");
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        String body = new String(r.body, java.nio.charset.StandardCharsets.ISO_8859_1);
        String b = new String(boundary, java.nio.charset.StandardCharsets.ISO_8859_1);
        java.util.Map<String, byte[]> parts = new java.util.LinkedHashMap<>();
        for (String part : body.split(java.util.regex.Pattern.quote(b))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find()) continue;
            String content = part.substring(head + 4, part.length() - 2);
            String key = name.group(1);
            for (int n = 2; parts.containsKey(key); n++) key = name.group(1) + "#" + n;
            parts.put(key, content.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    static String text(java.util.Map<String, byte[]> parts, String name) {
        byte[] value = parts.get(name);
        return value == null ? "" : new String(value, java.nio.charset.StandardCharsets.UTF_8);
    }

    /** That field of the community's or household's record, to a logged-in customer. */
    static Reply ofRecord(AppServer s, Request r, JsonObject record, String field) {
        if (customer(s, r) == null) return Reply.error(401, "unauthorized");
        if (record == null) return Reply.error(404, "unknown " + field);
        return Reply.success(record.get(field));
    }

    static void register(AppServer s) {
        // The community's enabled modules, to a logged-in customer.
        s.route("GET", "/icmc/api/getinfomation/get-softwares", r -> ofRecord(s, r,
                s.find("communities", "comid", r.param("comid")), "softwares"));
        // The household's pictures and its parcel setting.
        s.route("GET", "/icmc/api/getinfomation/get-personal-image", r -> ofRecord(s, r,
                s.find("households", "comid", r.param("comid"), "hid", r.param("hid"), "iintid", r.param("iintid")), "pictures"));
        s.route("GET", "/icmc/api/mail-reg/get-setting", r -> ofRecord(s, r,
                s.find("households", "comid", r.param("comid"), "hid", r.param("hid")), "mail_setting"));
        // The picture files the records point to.
        for (String folder : new String[]{"cards", "buildings", "companies", "parcels"}) {
            s.route("GET", "/" + folder + "/{name}", r -> {
                JsonObject picture = s.find("pictures", "path", r.path);
                if (picture == null) return Reply.error(404, "no picture");
                return Reply.file(Base64.getDecoder().decode(picture.get("image").getAsString()), "image/png");
            });
        }
        // A repair report of a known community, with its photos and file.
        s.route("POST", "/rsc/index.php", r -> {
            java.util.Map<String, byte[]> parts = parts(r);
            JsonObject reply = new JsonObject();
            if (!r.param("r").equals("rsc/api-create") || s.find("communities", "comid", text(parts, "comid")) == null) {
                reply.addProperty("error", "查無此社區");
                return Reply.ok(reply);
            }
            for (String required : new String[]{"f_title", "f_place", "f_content", "p_name"}) {
                if (text(parts, required).isEmpty()) {
                    reply.addProperty("error", required + " 不得為空");
                    return Reply.ok(reply);
                }
            }
            JsonObject report = new JsonObject();
            for (String field : new String[]{"f_type", "comid", "f_title", "f_place", "f_content", "p_from", "p_name",
                    "p_gender", "p_email", "p_userid", "p_cust_id", "p_type"}) {
                report.addProperty(field, text(parts, field));
            }
            JsonArray pics = new JsonArray();
            for (String key : parts.keySet()) if (key.startsWith("RscPost[pics][]")) pics.add(parts.get(key).length);
            report.add("pics", pics);
            report.addProperty("attach_size", parts.containsKey("RscPost[attach]") ? parts.get("RscPost[attach]").length : -1);
            s.array("repair_reports").add(report);
            reply.addProperty("success", "報修單已送出，編號 R" + s.array("repair_reports").size());
            return Reply.ok(reply);
        });
        // The invoice prizes of the current (1) and the previous (2) period; data as JSON text.
        s.route("GET", "/mobile_and/get_invoice.php", r -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("func", "invoice");
            for (int i = 0; i < 2; i++) {
                JsonObject period = s.array("invoice_periods").get(i).getAsJsonObject();
                reply.add("head" + (i + 1), period.get("head"));
                reply.add("foot" + (i + 1), period.get("foot"));
                reply.addProperty("data" + (i + 1), period.get("data").toString());
            }
            return Reply.ok(reply);
        });
        // Whether the scanned vendor is a partner store.
        s.route("GET", "/mobile_and/get_sscqr.php", r -> {
            JsonObject store = s.find("partner_stores", "vid", r.param("vid"));
            JsonObject reply = new JsonObject();
            reply.addProperty("func", "firm_QR");
            reply.addProperty("firm", store == null ? "NO" : "OK");
            if (store != null) {
                reply.add("vname", store.get("vname"));
                reply.add("general", store.get("general"));
            }
            return Reply.ok(reply);
        });
        // A household's privacy settings and real name.
        s.route("GET", "/icmc/api/getinfomation/get-privacy", r -> {
            JsonObject p = s.find("privacy", "comid", r.param("comid"), "iintid", r.param("iintid"), "custid", r.param("custid"));
            if (p == null) return Reply.status("error");
            JsonObject data = new JsonObject();
            data.add("name", p.get("name"));
            data.add("setting", p.get("setting"));
            return Reply.success(data);
        });
        s.route("POST", "/icmc/api/getinfomation/update-privacy", r -> {
            JsonObject p = s.find("privacy", "comid", r.param("comid"), "iintid", r.param("iintid"), "custid", r.param("custid"));
            if (p == null) return Reply.status("error");
            p.addProperty("name", r.param("name"));
            p.addProperty("use_privacy", r.param("use_privacy"));
            p.add("setting", JsonParser.parseString(r.param("setting")));
            return Reply.status("success");
        });
        // The customer's own profile fields, each checked.
        s.route("PATCH", "/laravel-push/api/customers/{custid}", r -> {
            JsonObject c = customer(s, r);
            if (c == null || !c.get("account").getAsString().equals(r.param("custid"))) return Reply.error(401, "unauthorized");
            JsonObject body = r.json(), errors = new JsonObject();
            String email = body.get("email").getAsString(), sex = body.get("sex").getAsString(), nickname = body.get("nickname").getAsString();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) errors.add("email", single("The email must be a valid email address."));
            if (!sex.equals("1") && !sex.equals("2")) errors.add("sex", single("The selected sex is invalid."));
            if (nickname.isEmpty() || nickname.length() > 20) errors.add("nickname", single("The nickname must be 1 to 20 characters."));
            JsonObject reply = new JsonObject();
            if (errors.size() > 0) {
                reply.addProperty("result", "error");
                reply.add("errors", errors);
                return Reply.json(422, reply);
            }
            c.addProperty("email", email);
            c.addProperty("sex", sex);
            c.addProperty("nickname", nickname);
            reply.addProperty("result", "success");
            return Reply.ok(reply);
        });
        // A new profile picture: the next download returns it.
        s.route("POST", "/laravel-push/api/customers/profile", r -> {
            JsonObject c = customer(s, r);
            java.util.Map<String, byte[]> parts = parts(r);
            JsonObject reply = new JsonObject();
            if (c == null || !c.get("account").getAsString().equals(text(parts, "custid"))) {
                reply.addProperty("result", "unauthorized");
                return Reply.json(401, reply);
            }
            c.addProperty("profile_image", Base64.getEncoder().encodeToString(parts.get("profile")));
            c.addProperty("profile_hash", Integer.toHexString(java.util.Arrays.hashCode(parts.get("profile"))));
            reply.addProperty("result", "success");
            return Reply.ok(reply);
        });
        // Back to the default picture.
        s.route("DELETE", "/laravel-push/api/customers/profile", r -> {
            JsonObject c = s.find("customers", "account", r.param("custid"));
            JsonObject reply = new JsonObject();
            reply.addProperty("result", c != null && c.remove("profile_image") != null ? "success" : "error");
            return Reply.ok(reply);
        });
        // The household's parcels not yet signed; "data" is a JSON string naming the household.
        s.route("POST", "/icmc/index.php/api/mail-reg/get-package-data", r -> {
            String hid = JsonParser.parseString(r.param("data")).getAsJsonObject().get("hid").getAsString();
            JsonObject reply = new JsonObject();
            JsonArray waiting = new JsonArray();
            for (JsonElement e : s.array("parcels")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("comid").getAsString().equals(r.param("comid")) && p.get("hid").getAsString().equals(hid)
                        && p.get("pstate").getAsString().equals("0")) waiting.add(p);
            }
            reply.addProperty("status", s.find("communities", "comid", r.param("comid")) == null ? "error" : "success");
            reply.add("msg", waiting);
            return Reply.ok(reply);
        });
        // Signs the given waiting parcels of the community, keeping the signature and photos.
        s.route("POST", "/icmc/index.php/api/package/sign", r -> {
            List<String> codes = Arrays.asList(r.param("extcode").split(","));
            JsonArray signed = new JsonArray();
            for (JsonElement e : s.array("parcels")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("comid").getAsString().equals(r.param("comid")) && codes.contains(p.get("extcode").getAsString())
                        && p.get("pstate").getAsString().equals("0") && r.param("sign").startsWith("data:image/png;base64,")) {
                    p.addProperty("pstate", r.param("pstate"));
                    p.addProperty("sign", r.param("sign"));
                    p.addProperty("pic64", r.param("pic64"));
                    signed.add(p.get("extcode"));
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", signed.size() == codes.size() ? "success" : "error");
            reply.add("message", signed);
            return Reply.ok(reply);
        });
        // The device's push registration id is kept with the customer of the token.
        s.route("PUT", "/laravel-push/api/device-list-androids", r -> {
            JsonObject c = customer(s, r);
            JsonObject reply = new JsonObject();
            if (c == null) {
                reply.addProperty("result", "unauthorized");
                return Reply.json(401, reply);
            }
            c.addProperty("regid", r.param("regid"));
            reply.addProperty("result", "success");
            return Reply.ok(reply);
        });
        // The customer's profile picture, to its own token only.
        s.route("GET", "/laravel-push/api/customers/profile", r -> {
            JsonObject c = customer(s, r);
            if (c == null || !c.get("account").getAsString().equals(r.param("custid"))) return Reply.error(401, "unauthorized");
            if (!c.has("profile_image")) return Reply.error(404, "no picture");
            return Reply.file(Base64.getDecoder().decode(c.get("profile_image").getAsString()), "image/png");
        });
        // Whether the community shares its parking: data "1" or "0".
        s.route("GET", "/icmc/index.php/api/reservation-visitor/share-parking", r -> {
            JsonObject community = s.find("communities", "comid", r.param("comid"));
            if (community == null) return Reply.error(404, "unknown community");
            return Reply.success(community.get("share_parking"));
        });
        // The community's visitor types and parking types, to a household of it.
        s.route("GET", "/icmc/api/reservation-visitor/data", r -> {
            JsonObject community = s.find("communities", "comid", r.param("comid"));
            if (community == null || s.find("households", "comid", r.param("comid"), "hid", r.param("hid")) == null) {
                return Reply.status("error");
            }
            JsonObject data = new JsonObject();
            data.add("visitorType", community.get("visitorType"));
            data.add("parkingType", community.get("parkingType"));
            return Reply.success(data);
        });
        // The community's rescue-service note, to a logged-in customer.
        s.route("GET", "/laravel-push/api/resident-rescue/setting/{comid}", r -> {
            JsonObject community = s.find("communities", "comid", r.param("comid"));
            if (customer(s, r) == null) return Reply.error(401, "unauthorized");
            if (community == null) return Reply.error(404, "unknown community");
            JsonObject data = new JsonObject();
            data.add("service_note", community.get("service_note"));
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            return Reply.ok(reply);
        });
        // A visitor reservation of a known household is stored.
        s.route("POST", "/icmc/api/reservation-visitor/add", r -> {
            JsonObject body = r.json();
            if (s.find("households", "comid", body.get("comid").getAsString(), "hid", body.get("hid").getAsString()) == null) {
                return Reply.status("error");
            }
            s.array("reservations").add(body);
            return Reply.status("success");
        });
    }
}
