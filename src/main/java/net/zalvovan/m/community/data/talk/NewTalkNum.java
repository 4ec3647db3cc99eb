/*
 * Carries a talkSeq, a groupSeq and a talkNum count, copied from another NewTalkNum or read from a
 * JSON object that uses the same key names.
 */
package net.zalvovan.m.community.data.talk;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class NewTalkNum extends IDarMsg {
    public long talkSeq;
    public long groupSeq;
    public int talkNum;


    public NewTalkNum() {
        talkSeq = 0;
        groupSeq = 0;
        talkNum = 0;
    }

    @Override
    public String GetMessageName() {
        return "NewTalkNum";
    }

    @Override
    public boolean Copy(IDarMsg r) {
        // Null or self yields false with no changes; any other r is cast to NewTalkNum.
        if (r == null || this == r) {
            return false;
        }

        NewTalkNum rr = (NewTalkNum)r;
        talkSeq = rr.talkSeq;
        groupSeq = rr.groupSeq;
        talkNum = rr.talkNum;

        return true;
    }

    @Override
    public boolean LoadJSON(String strJsonFormat) {
        try {
            // Keys are optional, so {"talkNum":3} sets only talkNum and keeps both sequence
            // values. A non-numeric value makes getLong or getInt throw, and the method returns
            // false.
            JSONObject jsonObject = new JSONObject(strJsonFormat);

            if (jsonObject.has("talkSeq")) {
                talkSeq = jsonObject.getLong("talkSeq");
            }
            if (jsonObject.has("groupSeq")) {
                groupSeq = jsonObject.getLong("groupSeq");
            }
            if (jsonObject.has("talkNum")) {
                talkNum = jsonObject.getInt("talkNum");
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
