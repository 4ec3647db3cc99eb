/*
 * Holds NewTalkNum entries, filled by copying another NewTalkNumList or by parsing the
 * "talkGroupsNewCount" array of a JSON object.
 */
package net.zalvovan.m.community.data.talk;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewTalkNumList extends IDarMsg {
    public List<NewTalkNum> infos;


    public NewTalkNumList() {
        infos = new ArrayList<NewTalkNum>();
    }

    @Override
    public String GetMessageName() {
        return "NewTalkNumList";
    }

    @Override
    public boolean Copy(IDarMsg r) {
        if (r == null || this == r) {
            return false;
        }

        NewTalkNumList rr = (NewTalkNumList)r;
        // Replaces the contents with fresh copies of r's entries; an empty r leaves this list
        // empty and still returns true.
        infos.clear();
        for (int i = 0; i < rr.infos.size(); i++) {
            NewTalkNum data = new NewTalkNum();
            data.Copy(rr.infos.get(i));
            infos.add(data);
        }

        return true;
    }

    @Override
    public boolean LoadJSON(String strJsonFormat) {
        try {
            // The list is emptied before parsing, so a malformed string returns false with no
            // entries, and a missing or null "talkGroupsNewCount" returns true with none.
            infos.clear();
            JSONObject jsonObject = new JSONObject(strJsonFormat);

            if (jsonObject.has("talkGroupsNewCount") && !jsonObject.isNull("talkGroupsNewCount")) {
                JSONArray jsonArray = jsonObject.getJSONArray("talkGroupsNewCount");
                for (int i = 0; i < jsonArray.length(); i++) {
                    NewTalkNum data = new NewTalkNum();
                    // The element's string form is reparsed, and the entry is appended whether or
                    // not NewTalkNum.LoadJSON succeeds.
                    data.LoadJSON(jsonArray.getString(i));
                    infos.add(data);
                }
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
