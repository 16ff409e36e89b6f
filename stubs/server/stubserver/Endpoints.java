package stubserver;

import com.google.gson.JsonObject;

import stubserver.AppServer.Reply;

/** The endpoints the app calls, each computed from the server's records and the request. */
final class Endpoints {
    private Endpoints() {
    }

    static void register(AppServer s) {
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
