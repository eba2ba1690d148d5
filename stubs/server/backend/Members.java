// Backend stand-in, members: one member's record for the contact screen's refresh, and the privacy policy
// acceptance, kept in state.policy_acceptances. (A member's own profile and photo are Profiles'.)
package backend;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import org.json.JSONArray;
import org.json.JSONObject;

class Members {

    static void register() {
        BackendServer.route("/app/mobile_api/directory/json_profile_refresh.php", Members::refresh);
        BackendServer.route("/be-konnected/mobile_api/user_privacy_policy.php", Members::policy);
    }

    private static Reply refresh(Request request) throws Exception {
        JSONObject dir = Directories.find(request.get("uid"));
        String[] record = dir == null ? null : Directories.member(dir, request.get("mid"));
        JSONArray reply = record == null ? new JSONArray().put("No record found")
                : new JSONArray().put(dir.getString("labels")).put(String.join("#", record));
        return Reply.json(new JSONObject().put("response", reply));
    }

    private static Reply policy(Request request) throws Exception {
        JSONObject dir = Directories.find(request.get("dir_id"));
        if (dir == null || Directories.member(dir, request.get("id")) == null) {
            return Reply.json(new JSONObject().put("response", "No record found"));
        }
        BackendServer.state.getJSONArray("policy_acceptances").put(new JSONObject().put("dir_id", request.get("dir_id"))
                .put("id", request.get("id")).put("flag", request.get("flag")));
        return Reply.json(new JSONObject().put("response", "Policy accepted"));
    }
}
