// Backend stand-in, the app-version check (mobile_app_version_new.php): the version of the app on offer,
// state.app_version, which the home compares with the installed one to offer an update.
package backend;

import backend.BackendServer.Reply;

import org.json.JSONObject;

class Versions {

    static void register() {
        BackendServer.route("/portal/mobile_api/mobile_app_version_new.php",
                r -> Reply.json(new JSONObject().put("version", BackendServer.state.getString("app_version"))));
    }
}
