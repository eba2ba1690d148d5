package com.norrerio.publicconnect;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// The replies to one comment of a buzz post, and a box to add one. Each reply added is returned to the
// comments as the comment's new reply count, "comment", with its "position".
public class ReplyComment extends BuzzComment {

    public ReplyComment() {
        type = "reply";
        title = "Replies";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("rply".equals(getIntent().getStringExtra("from"))) {
            ed_comment.requestFocus();
        }
    }

    @Override
    ArrayAdapter<Modelforrating> adapter(ArrayList<Modelforrating> list) {
        String comment_id = getIntent().getStringExtra("comment_id");
        return new ReplyAdapter(this, R.layout.buzz_like_row, list, dir_name, dir_id, comment_id);
    }

    @Override
    List<NameValuePair> fields() {
        List<NameValuePair> pairs = super.fields();
        pairs.add(new BasicNameValuePair("comment_id", getIntent().getStringExtra("comment_id")));
        return pairs;
    }
}
