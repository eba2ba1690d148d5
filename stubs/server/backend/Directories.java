// Backend stand-in, directories: the public list and download, the private list, member login and download,
// a directory's sub-admins, and the page that asks to join a directory. Records are "#"-joined: MID#name#mobile#email#...#mobile_hide#pin#photo#last.
package backend;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class Directories {

    static void register() {
        BackendServer.route("/directory_list.php", Directories::publicList);
        BackendServer.route("/json_phonebook.php", Directories::publicBook);
        BackendServer.route("/app/mobile_api/directory/json_directory_list.php", Directories::privateList);
        BackendServer.route("/app/mobile_api/directory/json_phonebook_be.php", Directories::privateBook);
        BackendServer.route("/add_member_responsive.php", Directories::join);
        BackendServer.route("/be-konnected/mobile_api/directory/json_sub_admin_detail.php", Directories::subAdminList);
    }

    static JSONObject find(String id) throws Exception {
        JSONArray all = BackendServer.state.getJSONArray("directories");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id").equals(id)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    static String[] fields(String record) {
        return record.split("#", -1);
    }

    static String photoUrl(JSONObject dir, String[] record) throws Exception {
        return "http://media.example/user_photo_upload/" + dir.getString("id") + "/" + record[record.length - 2];
    }

    private static Reply publicList(Request request) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray all = BackendServer.state.getJSONArray("directories");
        for (int i = 0; i < all.length(); i++) {
            JSONObject dir = all.getJSONObject(i);
            if (dir.getBoolean("public")) {
                list.put(new JSONObject().put("id", dir.getString("id")).put("name", dir.getString("name"))
                        .put("date", dir.getString("date")).put("by", dir.getString("by")));
            }
        }
        return Reply.json(new JSONObject().put("directory", list));
    }

    private static Reply publicBook(Request request) throws Exception {
        JSONObject dir = find(request.get("UID"));
        if (dir == null || !dir.getBoolean("public")) {
            return Reply.text("Invalid Directory ID");
        }
        // each sorting label with the number of members under each of its values
        JSONObject sorting = new JSONObject();
        String[] labels = fields(dir.getString("labels"));
        JSONArray sortNames = dir.getJSONArray("sorting");
        for (int s = 0; s < sortNames.length(); s++) {
            int column = Arrays.asList(labels).indexOf(sortNames.getString(s));
            Map<String, Integer> counts = new LinkedHashMap<>();
            JSONArray members = dir.getJSONArray("members");
            for (int m = 0; m < members.length(); m++) {
                counts.merge(fields(members.getString(m))[column], 1, Integer::sum);
            }
            JSONObject values = new JSONObject();
            for (Map.Entry<String, Integer> e : counts.entrySet()) {
                values.put(e.getKey(), String.valueOf(e.getValue()));
            }
            sorting.put(sortNames.getString(s), values);
        }
        JSONArray book = new JSONArray().put(dir.getString("labels"));
        JSONArray members = dir.getJSONArray("members");
        for (int m = 0; m < members.length(); m++) {
            book.put(members.getString(m));
        }
        return Reply.json(new JSONObject().put("Sorting", sorting).put("Image Name", dir.getString("image"))
                .put("Description", dir.getString("description")).put(dir.getString("name"), book));
    }

    private static Reply privateList(Request request) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray all = BackendServer.state.getJSONArray("directories");
        for (int i = 0; i < all.length(); i++) {
            JSONObject dir = all.getJSONObject(i);
            if (dir.getBoolean("public")) {
                continue;
            }
            String[] admin = member(dir, dir.getJSONArray("admins").getString(0));
            list.put(new JSONObject().put("dir_id", dir.getString("id")).put("dir_name", dir.getString("name"))
                    .put("description", dir.getString("description"))
                    .put("total_member", String.valueOf(dir.getJSONArray("members").length()))
                    .put("dir_logo", "http://media.example/" + dir.getString("image"))
                    .put("admin_name", admin[1]).put("admin_mobile", admin[2]).put("admin_email", admin[3])
                    .put("admin_photo", photoUrl(dir, admin)));
        }
        return Reply.json(new JSONObject().put("response", new JSONObject().put("success", "1").put("dir_list", list)));
    }

    static String[] member(JSONObject dir, String mid) throws Exception {
        JSONArray members = dir.getJSONArray("members");
        for (int m = 0; m < members.length(); m++) {
            String[] record = fields(members.getString(m));
            if (record[0].equals(mid)) {
                return record;
            }
        }
        return null;
    }

    // The member's own record comes first after the label row: the app takes the first MID as its user.
    private static Reply privateBook(Request request) throws Exception {
        JSONObject dir = find(request.get("UID"));
        if (dir == null || dir.getBoolean("public")) {
            return Reply.text("Invalid Directory ID");
        }
        String mobile = request.get("MOBILE");
        if (!mobile.matches("[0-9]{10}")) {
            return Reply.text("Invalid Mobile Number");
        }
        JSONArray members = dir.getJSONArray("members");
        String own = null;
        for (int m = 0; m < members.length() && own == null; m++) {
            String[] record = fields(members.getString(m));
            boolean pinMatches = !request.params.containsKey("PIN") || record[record.length - 3].equals(request.get("PIN"));
            if (record[2].equals(mobile) && pinMatches) {
                own = members.getString(m);
            }
        }
        if (own == null) {
            return Reply.text("No record found");
        }
        String mid = fields(own)[0];
        JSONArray book = new JSONArray().put(dir.getString("labels")).put(own);
        for (int m = 0; m < members.length(); m++) {
            if (!members.getString(m).equals(own)) {
                book.put(members.getString(m));
            }
        }
        Sync.sent(mobile, dir);
        boolean admin = contains(dir.getJSONArray("admins"), mid);
        JSONObject tab1 = dir.getJSONObject("tab1");
        return Reply.json(new JSONObject()
                .put("Directory Name", dir.getString("name"))
                .put("SubDirectory", dir.getString("sub_directory"))
                .put("offer_menu", dir.getString("offer_menu"))
                .put("Admin", admin ? "Y" : "N")
                .put("Moderator", contains(dir.getJSONArray("moderators"), mid) ? "Y" : "N")
                .put("Admin id", admin ? mid : "0")
                .put("SubAdminDetails", subAdmins(dir))
                .put("Image Name", dir.getString("image"))
                .put("Description", dir.getString("description"))
                .put("User Pin", fields(own)[fields(own).length - 3])
                .put(dir.getString("name"), book)
                .put("Sorting", dir.getJSONArray("sorting"))
                .put("Tab1", new JSONArray().put(new JSONObject().put("key", tab1.getJSONArray("key")))
                        .put(new JSONObject().put("value", tab1.getJSONArray("value")))));
    }

    private static JSONArray subAdmins(JSONObject dir) throws Exception {
        JSONArray subAdmins = new JSONArray();
        for (int s = 0; s < dir.getJSONArray("sub_admins").length(); s++) {
            String[] sub = member(dir, dir.getJSONArray("sub_admins").getString(s));
            subAdmins.put(new JSONObject().put("user_type", "subadmin").put("subAdmin_id", sub[0])
                    .put("subAdmin_mobile", sub[2]).put("subAdmin_name", sub[1]).put("subAdmin_email", sub[3])
                    .put("subAdmin_photo", photoUrl(dir, sub)));
        }
        return subAdmins;
    }

    // The sub-admins of a private directory, for its members' admin info page.
    private static Reply subAdminList(Request request) throws Exception {
        JSONObject dir = find(request.get("UID"));
        if (dir == null || dir.getBoolean("public")) {
            return Reply.text("Invalid Directory ID");
        }
        return Reply.json(new JSONObject().put("SubAdminDetails", subAdmins(dir)));
    }

    static boolean contains(JSONArray array, String value) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    // The join page: a form of the directory's own fields; a filled one waits for the admin's approval.
    private static Reply join(Request request) throws Exception {
        JSONObject dir = find(request.get("dir_id"));
        if (dir == null) {
            return Reply.text("<html><body><p>Invalid Directory ID</p></body></html>");
        }
        String[] labels = fields(dir.getString("labels"));
        if (request.params.containsKey(labels[1])) {
            JSONObject joining = new JSONObject().put("dir_id", dir.getString("id"));
            for (int i = 1; i < labels.length - 4; i++) {
                joining.put(labels[i], request.get(labels[i]));
            }
            BackendServer.state.getJSONArray("join_requests").put(joining);
            return Reply.text("<html><body><p>Your request has been sent to the admin of " + dir.getString("name") + ".</p></body></html>");
        }
        StringBuilder form = new StringBuilder("<html><body><h3>Join " + dir.getString("name") + "</h3>"
                + "<form method='post' action='add_member_responsive.php?dir_id=" + dir.getString("id") + "'>");
        for (int i = 1; i < labels.length - 4; i++) {
            form.append("<p>").append(labels[i]).append("<br><input name='").append(labels[i]).append("'></p>");
        }
        return Reply.text(form.append("<input type='submit' value='Join'></form></body></html>").toString());
    }
}
