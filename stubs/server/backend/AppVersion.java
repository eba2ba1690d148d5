// Backend stand-in, the app-version check: mobile_app_version_new.php answers the version that the store offers
// of the app named by app_type, from state.app_versions; the app offers the update when it differs from its own.
package backend;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import org.json.JSONObject;

class AppVersion {

    static void register() {
        BackendServer.route("/mobile_api/mobile_app_version_new.php", AppVersion::version);
    }

    private static Reply version(Request request) throws Exception {
        String version = BackendServer.state.getJSONObject("app_versions").optString(request.get("app_type"));
        return Reply.json(new JSONObject().put("version", version));
    }
}
