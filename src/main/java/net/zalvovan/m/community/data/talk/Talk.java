/*
 * Represents one talk entry with a sequence number, sender, content, creation date, unread count
 * and content type. The fields are filled from one of two JSON shapes. LoadJSON reads "talkSeq"
 * and passes "senderCn" through Base62.fromBase62String, while LoadJSONNotification reads
 * "lastTalkNo" and "owner" into the same two fields. Copy duplicates all six fields from another
 * Talk.
 */
package net.zalvovan.m.community.data.talk;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class Talk extends IDarMsg {
    public long talkSeq;
    public String senderCn;
    public String content;
    public String creationDate;
    public int noReadCount;
    public String contentType;


    public Talk() {
        talkSeq = 0;
        senderCn = "";
        content = "";
        creationDate = "";
        noReadCount = 0;
        contentType = "";
    }

    @Override
    public String GetMessageName() {
        return "Talk";
    }

    @Override
    public boolean Copy(IDarMsg r) {
        // Returns false for null or self; otherwise r is cast to Talk and every field is
        // overwritten.
        if (r == null || this == r) {
            return false;
        }

        Talk rr = (Talk)r;
        talkSeq = rr.talkSeq;
        senderCn = new String(rr.senderCn);
        content = new String(rr.content);
        creationDate = new String(rr.creationDate);
        noReadCount = rr.noReadCount;
        contentType = new String(rr.contentType);

        return true;
    }

    @Override
    public boolean LoadJSON(String strJsonFormat) {
        try {
            // Only keys that are present overwrite fields, so a Talk reused for a second payload
            // that lacks "contentType" keeps the first payload's contentType.
            JSONObject jsonObject = new JSONObject(strJsonFormat);

            if (jsonObject.has("talkSeq")) {
                talkSeq = jsonObject.getLong("talkSeq");
            }
            if (jsonObject.has("senderCn")) {
                senderCn = Base62.fromBase62String(jsonObject.getString("senderCn"));
            }

            if (jsonObject.has("content")) {
                content = new String(jsonObject.getString("content"));
            }
            if (jsonObject.has("creationDate")) {
                creationDate = new String(jsonObject.getString("creationDate"));
            }
            if (jsonObject.has("noReadCount")) {
                noReadCount = jsonObject.getInt("noReadCount");
            }
            if (jsonObject.has("contentType")) {
                contentType = new String(jsonObject.getString("contentType"));
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Reads a differently keyed payload: "lastTalkNo" fills talkSeq and "owner" fills senderCn,
     * while the other four keys match LoadJSON. Like LoadJSON, it returns false on a JSONException
     * and leaves absent fields unchanged.
     */
    public boolean LoadJSONNotification(String strJsonFormat) {
        try {
            JSONObject jsonObject = new JSONObject(strJsonFormat);

            if (jsonObject.has("lastTalkNo")) {
                talkSeq = jsonObject.getLong("lastTalkNo");
            }
            if (jsonObject.has("owner")) {
                // The "owner" value is stored as received, without the Base62.fromBase62String
                // step that LoadJSON applies to senderCn.
                senderCn = jsonObject.getString("owner");
            }

            if (jsonObject.has("content")) {
                content = new String(jsonObject.getString("content"));
            }
            if (jsonObject.has("creationDate")) {
                creationDate = new String(jsonObject.getString("creationDate"));
            }
            if (jsonObject.has("noReadCount")) {
                noReadCount = jsonObject.getInt("noReadCount");
            }
            if (jsonObject.has("contentType")) {
                contentType = new String(jsonObject.getString("contentType"));
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
