/*
 * Represents one group record with a sequence number, a name and a creation date, copied field by
 * field from another FixedGroup or filled from a JSON object.
 */
package net.zalvovan.m.community.data.talk;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class FixedGroup extends IDarMsg {
    public long groupSeq;
    public String groupName;
    public String creationDate;


    public FixedGroup() {
        groupSeq = 0;
        groupName = "";
        creationDate = "";
    }

    @Override
    public String GetMessageName() {
        return "FixedGroup";
    }

    @Override
    public boolean Copy(IDarMsg r) {
        // Returns false without copying for null or self; any other r is cast to FixedGroup.
        if (r == null || this == r) {
            return false;
        }

        FixedGroup rr = (FixedGroup)r;
        groupSeq = rr.groupSeq;
        groupName = new String(rr.groupName);
        creationDate = new String(rr.creationDate);

        return true;
    }

    @Override
    public boolean LoadJSON(String strJsonFormat) {
        try {
            // Each field is set only when its key is present, so parsing {"groupSeq":5} into an
            // object whose groupName is "a" keeps "a". A JSONException returns false and keeps
            // whatever fields were already assigned.
            JSONObject jsonObject = new JSONObject(strJsonFormat);

            if (jsonObject.has("groupSeq")) {
                groupSeq = jsonObject.getLong("groupSeq");
            }
            if (jsonObject.has("groupName")) {
                groupName = jsonObject.getString("groupName");
            }
            if (jsonObject.has("creationDate")) {
                creationDate = new String(jsonObject.getString("creationDate"));
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
