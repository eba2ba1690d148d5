// Backend stand-in, complaints: the areas a complaint can be lodged for (state.complaint_areas, each with its
// city and officer), lodging one (kept in state.complaints as pending, with its photos counted and its place),
// and a member's pending and attended complaints.
package backend;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

class Complaints {

    static final String BASE = "https://publicconnect.example/mcg/";

    static void register() {
        BackendServer.route("/mcg/mobile/complaint_area_mobile.php", Complaints::areas);
        BackendServer.route("/mcg/mobile/lodge_complaint_mobile.php", Complaints::lodge);
        BackendServer.route("/mcg/mobile/pending_complaint_mobile.php", r -> list(r, false));
        BackendServer.route("/mcg/mobile/attended_complaint_mobile.php", r -> list(r, true));
    }

    private static Reply areas(Request request) throws Exception {
        JSONArray areas = BackendServer.state.getJSONArray("complaint_areas"), listed = new JSONArray();
        for (int i = 0; i < areas.length(); i++) {
            listed.put(new JSONObject().put("area_id", areas.getJSONObject(i).getString("area_id"))
                    .put("area_name", areas.getJSONObject(i).getString("area_name")));
        }
        return Reply.json(new JSONObject().put("response", listed));
    }

    private static JSONObject area(String id) throws Exception {
        JSONArray areas = BackendServer.state.getJSONArray("complaint_areas");
        for (int i = 0; i < areas.length(); i++) {
            if (areas.getJSONObject(i).getString("area_id").equals(id)) {
                return areas.getJSONObject(i);
            }
        }
        return null;
    }

    private static Reply lodge(Request request) throws Exception {
        JSONObject area = area(request.get("area_id"));
        if (request.get("id").isEmpty() || area == null || request.get("complaint_type").isEmpty()
                || request.get("complaint_subtype").isEmpty() || request.get("complaint").isEmpty()) {
            return Reply.json(new JSONObject().put("response", "Please pass required parameters"));
        }
        String id = String.valueOf(BackendServer.state.getInt("next_complaint_id"));
        BackendServer.state.put("next_complaint_id", Integer.parseInt(id) + 1);
        int photos = 0;
        while (Base64.getDecoder().decode(request.get("image" + (photos + 1))).length > 0) {
            photos++;
        }
        BackendServer.state.getJSONArray("complaints").put(new JSONObject().put("member", request.get("id"))
                .put("complaint_id", id).put("complaint_lodged_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                .put("complaint_area", area.getString("area_name")).put("city_name", area.getString("city_name"))
                .put("complaint_type", request.get("complaint_type")).put("complaint_subtype", request.get("complaint_subtype"))
                .put("complaint", request.get("complaint")).put("landmark", request.get("landmark"))
                .put("latitude", request.get("latitude")).put("longitude", request.get("longitude"))
                .put("photos", photos).put("complaint_image", photos == 0 ? BASE + "uploads/no-image-available.jpg"
                        : BASE + "uploads/complaints/" + id + "_1.jpg")
                .put("complaint_action_status", "Pending").put("complaint_officer_details", area.getString("officer"))
                .put("complaint_officer_image", area.getString("officer_image")));
        return Reply.json(new JSONObject().put("response", "ok").put("complaint_id", id));
    }

    // A member's complaints, attended or not; none is {"response":null}.
    private static Reply list(Request request, boolean attended) throws Exception {
        JSONArray complaints = BackendServer.state.getJSONArray("complaints"), listed = new JSONArray();
        for (int i = 0; i < complaints.length(); i++) {
            JSONObject complaint = complaints.getJSONObject(i);
            if (complaint.getString("member").equals(request.get("id"))
                    && complaint.getString("complaint_action_status").equals("Attended") == attended) {
                listed.put(complaint);
            }
        }
        return Reply.json(new JSONObject().put("response", listed.length() == 0 ? JSONObject.NULL : listed));
    }
}
