// Backend stand-in, the admin panel's web pages: join requests to approve (approving one makes a member),
// the member list, where a member can be deleted, and the form that publishes news or an event to the
// directory's feeds. Each page is for the directory's admins, sub-admins and moderators only.
package backend;

import static backend.BackendServer.Reply.page;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

class Admin {

    static void register() {
        BackendServer.route("/pending_request_responsive.php", Admin::requests);
        BackendServer.route("/view_directory_responsive.php", Admin::members);
        BackendServer.route("/publish_responsive.php", Admin::publish);
    }

    /** The directory, when admin_id may run it; else null. */
    private static JSONObject directory(Request request) throws Exception {
        JSONObject dir = Directories.find(request.get("dir_id"));
        String admin = request.get("admin_id");
        if (dir == null || dir.getBoolean("public")) {
            return null;
        }
        for (String role : new String[]{"admins", "sub_admins", "moderators"}) {
            if (Directories.contains(dir.getJSONArray(role), admin)) {
                return dir;
            }
        }
        return null;
    }

    private static String query(Request request) {
        return "?dir_id=" + request.get("dir_id") + "&admin_id=" + request.get("admin_id")
                + "&user_type=" + request.get("user_type") + "&update_type=1";
    }


    private static Reply requests(Request request) throws Exception {
        JSONObject dir = directory(request);
        if (dir == null) {
            return page("<p>Not allowed</p>");
        }
        JSONArray pending = BackendServer.state.getJSONArray("join_requests");
        String done = "";
        String[] labels = Directories.fields(dir.getString("labels"));
        if (request.params.containsKey("approve")) {
            JSONObject joining = pending.getJSONObject(Integer.parseInt(request.get("approve")));
            int mid = 0;
            JSONArray members = dir.getJSONArray("members");
            for (int m = 0; m < members.length(); m++) {
                mid = Math.max(mid, Integer.parseInt(Directories.fields(members.getString(m))[0]));
            }
            StringBuilder record = new StringBuilder(String.valueOf(mid + 1));
            for (int i = 1; i < labels.length - 4; i++) {
                record.append('#').append(joining.optString(labels[i], "NA"));
            }
            // mobile shown, a PIN for the new member to log in with, no photo yet
            members.put(record.append("#0#").append(1000 + mid + 1).append("#NA#0").toString());
            pending.remove(Integer.parseInt(request.get("approve")));
            done = "<script>window.android.onData('Record updated successfully.');</script>";
        }
        StringBuilder html = new StringBuilder("<h3>Requests to join ").append(dir.getString("name")).append("</h3>");
        for (int i = 0; i < pending.length(); i++) {
            JSONObject joining = pending.getJSONObject(i);
            if (joining.getString("dir_id").equals(dir.getString("id"))) {
                html.append("<form method='post' action='pending_request_responsive.php").append(query(request))
                        .append("'><p>").append(joining.optString(labels[1])).append(" ").append(joining.optString(labels[2]))
                        .append("<input type='hidden' name='approve' value='").append(i)
                        .append("'><input type='submit' value='Approve'></p></form>");
            }
        }
        return page(html.append(done).toString());
    }

    private static Reply members(Request request) throws Exception {
        JSONObject dir = directory(request);
        if (dir == null) {
            return page("<p>Not allowed</p>");
        }
        StringBuilder html = new StringBuilder("<h3>").append(dir.getString("name")).append("</h3><ul>");
        JSONArray members = dir.getJSONArray("members");
        for (int m = members.length() - 1; m >= 0; m--) {
            if (Directories.fields(members.getString(m))[0].equals(request.get("delete"))) {
                members.remove(m);
            }
        }
        for (int m = 0; m < members.length(); m++) {
            String[] record = Directories.fields(members.getString(m));
            html.append("<li><form method='post' action='view_directory_responsive.php").append(query(request))
                    .append("'>").append(record[1]).append(" ").append(record[2])
                    .append("<input type='hidden' name='delete' value='").append(record[0])
                    .append("'><input type='submit' value='Delete'></form></li>");
        }
        return page(html.append("</ul>").toString());
    }

    private static Reply publish(Request request) throws Exception {
        JSONObject dir = directory(request);
        if (dir == null) {
            return page("<p>Not allowed</p>");
        }
        String done = "";
        String topic = request.get("topic");
        if (topic.equals("news") || topic.equals("event")) {
            JSONObject feeds = BackendServer.state.getJSONObject("feeds");
            if (!feeds.has(dir.getString("id"))) {
                feeds.put(dir.getString("id"), new JSONObject());
            }
            JSONObject topics = feeds.getJSONObject(dir.getString("id"));
            if (!topics.has(topic)) {
                topics.put(topic, new JSONArray());
            }
            String id = String.valueOf(BackendServer.state.getInt("next_notification_id"));
            BackendServer.state.put("next_notification_id", Integer.parseInt(id) + 1);
            JSONObject item = new JSONObject().put("notification_id", id)
                    .put("notification_title", request.get("title"))
                    .put("notification_description", request.get("description"))
                    .put("notification_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                    .put("notification_thumbnail", "")
                    .put("published_by_name", Directories.member(dir, request.get("admin_id"))[1])
                    .put("notification_url", "http://news-portal.example/" + (topic.equals("event") ? "event_detail.php" : "notification_detail.php"));
            if (topic.equals("event")) {
                item.put("event_date", request.get("event_date")).put("event_to_date", request.get("event_to_date"))
                        .put("event_venue", request.get("event_venue"));
            }
            topics.getJSONArray(topic).put(item);
            done = "<script>alert('Published');</script>";
        }
        return page("<h3>Publish to " + dir.getString("name") + "</h3><form method='post' action='publish_responsive.php"
                + query(request) + "'><p><select name='topic'><option value='news'>News</option><option value='event'>Event</option></select></p>"
                + "<p>Title<br><input name='title'></p><p>Description<br><textarea name='description'></textarea></p>"
                + "<p>Event from<br><input name='event_date'> to <input name='event_to_date'></p><p>Venue<br><input name='event_venue'></p>"
                + "<input type='submit' value='Publish'></form>" + done);
    }
}
