/*
 * Holds a list of FixedGroup entries, filled either by copying another FixedGroupList element by
 * element or by parsing the "fixedGroups" array of a JSON object.
 */
package net.zalvovan.m.community.data.talk;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FixedGroupList extends IDarMsg {
    public List<FixedGroup> infos;


    public FixedGroupList() {
        infos = new ArrayList<FixedGroup>();
    }

    @Override
    public String GetMessageName() {
        return "FixedGroupList";
    }

    @Override
    public boolean Copy(IDarMsg r) {
        if (r == null || this == r) {
            return false;
        }

        FixedGroupList rr = (FixedGroupList)r;
        // Clearing before the copy makes the result mirror r exactly; each entry is a new
        // FixedGroup, so no element objects are shared.
        infos.clear();
        for (int i = 0; i < rr.infos.size(); i++) {
            FixedGroup data = new FixedGroup();
            data.Copy(rr.infos.get(i));
            infos.add(data);
        }

        return true;
    }

    @Override
    public boolean LoadJSON(String strJsonFormat) {
        try {
            // The list is emptied before the JSON is parsed. A missing or null "fixedGroups" key
            // therefore leaves it empty and returns true, and a parse failure leaves it empty and
            // returns false.
            infos.clear();
            JSONObject jsonObject = new JSONObject(strJsonFormat);

            if (jsonObject.has("fixedGroups") && !jsonObject.isNull("fixedGroups")) {
                JSONArray jsonArray = jsonObject.getJSONArray("fixedGroups");
                for (int i = 0; i < jsonArray.length(); i++) {
                    FixedGroup data = new FixedGroup();
                    // Each element is reparsed from its string form; FixedGroup.LoadJSON's return
                    // value is not checked.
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
