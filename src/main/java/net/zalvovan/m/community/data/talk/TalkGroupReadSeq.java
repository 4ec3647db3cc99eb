/*
 * Pairs a cn value with a talkSeq, copied from another TalkGroupReadSeq or read from a JSON
 * object.
 */
package net.zalvovan.m.community.data.talk;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkGroupReadSeq extends IDarMsg {
    public long talkSeq;
    public String cn;


    public TalkGroupReadSeq() {
        talkSeq = 0;
        cn = "";
    }

    @Override
    public String GetMessageName() {
        return "TalkGroupReadSeq";
    }

    @Override
    public boolean Copy(IDarMsg r) {
        if (r == null || this == r) {
            return false;
        }

        // Null or self returns false; any other r is cast to TalkGroupReadSeq.
        TalkGroupReadSeq rr = (TalkGroupReadSeq)r;
        cn = new String(rr.cn);
        talkSeq = rr.talkSeq;

        return true;
    }

    @Override
    public boolean LoadJSON(String strJsonFormat) {
        try {
            JSONObject jsonObject = new JSONObject(strJsonFormat);

            if (jsonObject.has("cn")) {
                cn = Base62.fromBase62String(jsonObject.optString("cn"));
            }
            // talkSeq is reassigned on every successful parse: a missing or non-numeric "talkSeq"
            // sets it to 0, so {"cn":"x"} resets a stored 42 to 0.
            talkSeq = jsonObject.optLong("talkSeq", 0);

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
