// Backend stand-in, refer a friend (refer_friend.php, the app's Retrofit call): a member of a directory asks for a
// friend to join it. The friend's fields, checked, wait among the directory's join requests for the admin's
// approval. Replies are JSON strings, which Retrofit hands the app as text.
package backend;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

class Referrals {

    static void register() {
        BackendServer.route("/refer_friend.php", Referrals::refer);
    }

    private static Reply reply(String message) {
        return Reply.json(JSONObject.quote(message));
    }

    // data: {"UID","MID", one value a field label}
    private static Reply refer(Request request) throws Exception {
        JSONObject sent = new JSONObject(request.get("data"));
        JSONObject dir = Directories.find(sent.optString("UID"));
        if (dir == null || Directories.member(dir, sent.optString("MID")) == null) {
            return reply("Invalid request.");
        }
        String[] labels = Directories.fields(dir.getString("labels"));
        int mobile = Arrays.asList(labels).indexOf("mobile"), email = Arrays.asList(labels).indexOf("email");
        if (!sent.optString(labels[mobile]).matches("[0-9]{10}")) {
            return reply("Invalid mobile number.");
        }
        if (email > 0 && !sent.optString(labels[email]).matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return reply("Invalid Email id.");
        }
        JSONArray members = dir.getJSONArray("members");
        for (int m = 0; m < members.length(); m++) {
            String[] record = Directories.fields(members.getString(m));
            if (record[mobile].equals(sent.optString(labels[mobile]))) {
                return reply("Mobile number already exists in Directory.");
            }
            if (email > 0 && record[email].equalsIgnoreCase(sent.optString(labels[email]))) {
                return reply("Email Id already exists in Directory.");
            }
        }
        JSONObject joining = new JSONObject().put("dir_id", dir.getString("id")).put("referred_by", sent.getString("MID"));
        for (int i = 1; i < labels.length - 4; i++) {
            joining.put(labels[i], sent.optString(labels[i]));
        }
        BackendServer.state.getJSONArray("join_requests").put(joining);
        return reply("Your friend's request is with the admin of " + dir.getString("name") + ".");
    }
}
