// Backend stand-in, the citizen poll (citizen_poll.php): the latest poll of state.polls with the member's own
// answer, one answer a member, and the answers counted per option.
package backend;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

class Polls {

    static void register() {
        BackendServer.route("/mcg/mobile/citizen_poll.php", Polls::poll);
    }

    private static JSONObject find(String questionId) throws Exception {
        JSONArray polls = BackendServer.state.getJSONArray("polls");
        for (int i = 0; i < polls.length(); i++) {
            if (polls.getJSONObject(i).getString("id").equals(questionId)) {
                return polls.getJSONObject(i);
            }
        }
        return null;
    }

    private static Reply poll(Request request) throws Exception {
        String flag = request.get("flag"), member = request.get("id");
        if (flag.equals("submit_poll")) {
            JSONObject poll = find(request.get("question_id"));
            String answer = request.get("answer");
            if (poll == null || member.isEmpty() || !answer.matches("[1-9][0-9]*")
                    || Integer.parseInt(answer) > poll.getJSONArray("options").length()) {
                return Reply.text("Please pass required parameter for submit poll");
            }
            if (poll.getJSONObject("answers").has(member)) {
                return Reply.text("Answer already submitted");
            }
            poll.getJSONObject("answers").put(member, answer);
            return Reply.text("ok");
        }
        if (flag.equals("result_poll")) {
            JSONObject poll = find(request.get("question_id"));
            if (poll == null || poll.getJSONObject("answers").length() == 0) {
                return Reply.json(new JSONObject().put("response", new JSONObject().put("data", "No Record Found")));
            }
            int[] counts = new int[5];
            JSONObject answers = poll.getJSONObject("answers");
            for (Iterator<String> who = answers.keys(); who.hasNext(); ) {
                counts[answers.getInt(who.next()) - 1]++;
            }
            JSONObject result = new JSONObject();
            for (int i = 0; i < counts.length; i++) {
                result.put("answer_opt" + (i + 1), String.valueOf(counts[i]));
            }
            return Reply.json(new JSONObject().put("response", result));
        }
        // poll_list: the latest poll, and whether this member has answered it
        JSONArray polls = BackendServer.state.getJSONArray("polls");
        if (polls.length() == 0) {
            return Reply.json(new JSONObject().put("response", "Poll Not Found"));
        }
        JSONObject poll = polls.getJSONObject(polls.length() - 1);
        String answered = poll.getJSONObject("answers").optString(member);
        JSONArray options = new JSONArray();
        for (int i = 0; i < poll.getJSONArray("options").length(); i++) {
            options.put(new JSONObject().put("option", poll.getJSONArray("options").getString(i)));
        }
        JSONObject question = new JSONObject().put("Question", poll.getString("question"))
                .put("QuestionId", poll.getString("id")).put("Answer", options);
        return Reply.json(new JSONObject().put("All Poll", new JSONArray()
                .put(new JSONObject().put("submitted", answered.isEmpty() ? "no" : "yes"))
                .put(new JSONObject().put("answer id", answered))
                .put(new JSONObject().put("Citizen Poll", new JSONArray().put(question)))));
    }
}
