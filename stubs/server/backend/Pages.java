// Backend stand-in, the dashboard's info pages: about the app, a directory's constituency (greeting the member),
// the news feed shown as Twitter, and the feedback form, whose sent feedback is kept in state.feedback.
package backend;

import static backend.BackendServer.Reply.page;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import org.json.JSONArray;
import org.json.JSONObject;

class Pages {

    static void register() {
        BackendServer.route("/about_us.php", r -> page("<p>" + BackendServer.state.getString("about_us") + "</p>"));
        BackendServer.route("/about_constituency.php", Pages::constituency);
        BackendServer.route("/twitter_feed.php", Pages::tweets);
        BackendServer.route("/feedback.php", Pages::feedback);
    }


    /** The member user_id of directory UID, or null. */
    private static String[] member(Request request) throws Exception {
        JSONObject dir = Directories.find(request.get("UID"));
        return dir == null ? null : Directories.member(dir, request.get("user_id"));
    }

    private static Reply constituency(Request request) throws Exception {
        String[] member = member(request);
        if (member == null) {
            return page("<p>No such member of this directory</p>");
        }
        return page("<h3>" + Directories.find(request.get("UID")).getString("name") + "</h3><p>Welcome, " + member[1]
                + "</p><p>" + BackendServer.state.getJSONObject("constituencies").optString(request.get("UID")) + "</p>");
    }

    private static Reply tweets(Request request) throws Exception {
        StringBuilder html = new StringBuilder();
        JSONArray tweets = BackendServer.state.getJSONArray("tweets");
        for (int i = 0; i < tweets.length(); i++) {
            JSONObject tweet = tweets.getJSONObject(i);
            html.append("<p><b>").append(tweet.getString("by")).append("</b> ").append(tweet.getString("time"))
                    .append("<br>").append(tweet.getString("text")).append("</p>");
        }
        return page(html.toString());
    }

    // The form; a filled one goes to the directory's admins.
    private static Reply feedback(Request request) throws Exception {
        String[] member = member(request);
        if (member == null) {
            return page("<p>No such member of this directory</p>");
        }
        if (!request.get("message").isEmpty()) {
            BackendServer.state.getJSONArray("feedback").put(new JSONObject().put("dir_id", request.get("UID"))
                    .put("user_id", member[0]).put("name", member[1]).put("message", request.get("message")));
            return page("<p>Thank you, " + member[1] + ". Your feedback has been sent.</p>");
        }
        return page("<h3>Feedback</h3><form method='post' action='feedback.php?UID=" + request.get("UID") + "&user_id="
                + member[0] + "'><textarea name='message'></textarea><input type='submit' value='Send'></form>");
    }
}
