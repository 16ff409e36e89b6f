package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;

import stubserver.AppServer.Reply;
import stubserver.AppServer.Request;

/** The endpoints the app calls, each computed from the server's records and the request. */
final class Endpoints {
    private Endpoints() {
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

    static void register(AppServer s) {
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
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "success");
            reply.addProperty("data", community.get("share_parking").getAsString());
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
