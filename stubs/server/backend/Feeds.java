// Backend stand-in, directory feeds: json_news_new_api.php serves a directory's items of one topic from
// state.feeds[<directory id>][<topic>] (the buzz, topic "alert", from Buzz); json_news_test.php and the hub's
// json_instructions.php serve all of them at once; the pages that items link to (notification_url) show one
// item, and an event's page takes a member's participation and then alerts "1", as the app's web views expect.
package backend;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class Feeds {

    /** Each topic's key in a reply. */
    static final Map<String, String> KEYS = new HashMap<>();

    static {
        KEYS.put("alert", "ALERTS");
        KEYS.put("news", "NEWS");
        KEYS.put("event", "EVENT");
        KEYS.put("schemes", "SCHEMES");
        KEYS.put("achievements", "ACHIEVEMENTS");
        KEYS.put("mlafund", "MLAFUND");
        KEYS.put("cmfund", "CMFUND");
        KEYS.put("leader", "LEADER");
    }

    static void register() {
        BackendServer.route("/json_news_new_api.php", Feeds::topic);
        BackendServer.route("/json_news_test.php", Feeds::combined);
        BackendServer.route("/json_instructions.php", Feeds::combined);
        BackendServer.route("/notification_detail.php", Feeds::page);
        BackendServer.route("/event_detail.php", Feeds::page);
    }

    static JSONArray items(String dirId, String topic) throws Exception {
        JSONObject feeds = BackendServer.state.getJSONObject("feeds").optJSONObject(dirId);
        JSONArray items = feeds == null ? null : feeds.optJSONArray(topic);
        return items == null ? new JSONArray() : items;
    }

    /** An item as the app reads it: with its directory's id and name. */
    static JSONObject withDirectory(JSONObject item, String dirId) throws Exception {
        JSONObject dir = Directories.find(dirId);
        return new JSONObject(item.toString()).put("directory_id", dirId).put("directory_name", dir.getString("name"));
    }

    private static Reply topic(Request request) throws Exception {
        if (request.get("topic").equals("alert")) {
            return Reply.json(Buzz.feed(request.get("UID"), request.get("mobile")));
        }
        String key = KEYS.get(request.get("topic"));
        JSONArray items = items(request.get("UID"), request.get("topic"));
        JSONObject reply = new JSONObject();
        if (key != null && items.length() > 0) {
            JSONArray listed = new JSONArray();
            for (int i = 0; i < items.length(); i++) {
                listed.put(withDirectory(items.getJSONObject(i), request.get("UID")));
            }
            reply.put(key, listed);
        }
        return Reply.json(reply);
    }

    /** The topics the combined feed carries, under its keys. */
    static final String[][] COMBINED = {{"news", "NEWS"}, {"event", "EVENT"}, {"general", "GENERAL NEWS"}, {"instructions", "instructions"}};

    // Every topic of the asked directories in one reply, with their buzz: one directory as UID (with the member's
    // mobile), or the app's bulk request {"data":{"mobile","directory":[...]}} as notification.
    private static Reply combined(Request request) throws Exception {
        JSONArray dirs = new JSONArray();
        String mobile = request.get("mobile");
        if (request.params.containsKey("notification")) {
            JSONObject data = new JSONObject(request.get("notification")).getJSONObject("data");
            dirs = data.getJSONArray("directory");
            mobile = data.optString("mobile");
        } else {
            dirs.put(request.get("UID"));
        }
        JSONObject reply = new JSONObject();
        for (int d = 0; d < dirs.length(); d++) {
            Buzz.addTo(reply, dirs.getString(d), mobile);
        }
        for (String[] topic : COMBINED) {
            JSONArray listed = new JSONArray();
            for (int d = 0; d < dirs.length(); d++) {
                JSONArray items = items(dirs.getString(d), topic[0]);
                for (int i = 0; i < items.length(); i++) {
                    listed.put(withDirectory(items.getJSONObject(i), dirs.getString(d)));
                }
            }
            if (listed.length() > 0) {
                reply.put(topic[1], listed);
            }
        }
        return Reply.json(reply);
    }

    static JSONObject find(String id) throws Exception {
        JSONObject feeds = BackendServer.state.getJSONObject("feeds");
        for (Iterator<String> dirs = feeds.keys(); dirs.hasNext(); ) {
            JSONObject topics = feeds.getJSONObject(dirs.next());
            for (Iterator<String> names = topics.keys(); names.hasNext(); ) {
                JSONArray items = topics.getJSONArray(names.next());
                for (int i = 0; i < items.length(); i++) {
                    if (items.getJSONObject(i).optString("notification_id").equals(id)) {
                        return items.getJSONObject(i);
                    }
                }
            }
        }
        return null;
    }

    // One item's page; an event's page lists its participants and takes one more, then alerts "1".
    private static Reply page(Request request) throws Exception {
        JSONObject item = find(request.get("id"));
        if (item == null) {
            return Reply.text("<html><body><p>Not found</p></body></html>");
        }
        StringBuilder html = new StringBuilder("<html><body><h3>").append(item.getString("notification_title"))
                .append("</h3><p>").append(item.optString("notification_description")).append("</p>");
        if (request.path.equals("/event_detail.php")) {
            JSONArray participants = item.optJSONArray("participants");
            if (participants == null) {
                item.put("participants", participants = new JSONArray());
            }
            if (request.params.containsKey("participate") && !Directories.contains(participants, request.get("mobile"))) {
                participants.put(request.get("mobile"));
                html.append("<script>alert(\"1\");</script>");
            }
            html.append("<p>Venue: ").append(item.optString("event_venue")).append("<br>")
                    .append(participants.length()).append(" participating</p>")
                    .append("<form method='post' action='event_detail.php?id=").append(request.get("id"))
                    .append("&mobile=").append(request.get("mobile"))
                    .append("'><input type='hidden' name='participate' value='1'><input type='submit' value='Participate'></form>");
        }
        return Reply.text(html.append("</body></html>").toString());
    }
}
