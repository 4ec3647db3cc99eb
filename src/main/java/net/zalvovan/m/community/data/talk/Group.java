/*
 * Models one talk group with its sequence numbers, sender, content, unread count, flags, name,
 * profile image and two parallel lists of joined members' nicknames and cn values. Copy duplicates
 * every field from another Group and clears and refills the two lists in place. LoadJSON fills
 * fields from a JSON object and passes the sender and member cn strings through
 * Base62.fromBase62String.
 */
package net.zalvovan.m.community.data.talk;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Group extends IDarMsg {
    public long groupSeq;
    public String senderCn;
    public String content;
    public String creationDate;
    public int noReadCount;
    public String groupPushFlag;
    public int joinCount;
    public List<String> joinNicknames;
    public List<String> joinCnList;
    public String groupName;
    public String fixedGroupFlag;
    public long talkSeq;
    public String buddyProfileImage;


    public Group() {
        groupSeq = 0;
        senderCn = "";
        content = "";
        creationDate = "";
        noReadCount = 0;
        // These flag defaults survive LoadJSON whenever the JSON has no groupPushFlag or
        // fixedGroupFlag key.
        groupPushFlag = "Y";
        joinCount = 0;
        joinNicknames = new ArrayList<String>();
        joinCnList = new ArrayList<String>();
        groupName = "";
        fixedGroupFlag = "N";
        talkSeq = 0;
        buddyProfileImage = "";
    }

    @Override
    public String GetMessageName() {
        return "Group";
    }

    @Override
    public boolean Copy(IDarMsg r) {
        if (r == null || this == r) {
            return false;
        }

        Group rr = (Group)r;
        groupSeq = rr.groupSeq;
        senderCn = new String(rr.senderCn);
        content = new String(rr.content);
        creationDate = new String(rr.creationDate);
        noReadCount = rr.noReadCount;
        groupPushFlag = new String(rr.groupPushFlag);
        joinCount = rr.joinCount;
        // The lists are cleared and refilled rather than reassigned, so they remain separate
        // ArrayList objects from r's while holding the same String references.
        joinNicknames.clear();
        joinNicknames.addAll(rr.joinNicknames);
        joinCnList.clear();
        joinCnList.addAll(rr.joinCnList);
        groupName = new String(rr.groupName);
        fixedGroupFlag = new String(rr.fixedGroupFlag);
        talkSeq = rr.talkSeq;
        buddyProfileImage = new String(rr.buddyProfileImage);

        return true;
    }

    @Override
    public boolean LoadJSON(String strJsonFormat) {
        try {
            // Both member lists are emptied before parsing, so reloading a Group does not append
            // duplicates; if the JSON is malformed they stay empty and false is returned.
            joinNicknames.clear();
            joinCnList.clear();
            JSONObject jsonObject = new JSONObject(strJsonFormat);

            if (jsonObject.has("groupSeq")) {
                groupSeq = jsonObject.getLong("groupSeq");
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
            if (jsonObject.has("groupPushFlag")) {
                groupPushFlag = jsonObject.getString("groupPushFlag");
            }
            if (jsonObject.has("joinCount")) {
                // joinCount is taken as sent and is not derived from the length of the joinBuddies
                // array.
                joinCount = jsonObject.getInt("joinCount");
            }
            if (jsonObject.has("joinBuddies")) {
                // Each member object needs both "nickname" and "cn". The two lists grow together,
                // so when no exception occurs, index i in each refers to the same member; for
                // example, the third buddy lands at index 2 of both lists. A member without
                // "nickname" throws before anything is added for it. A member with a nickname but
                // no "cn" throws after its nickname was added, which leaves joinNicknames one
                // entry longer, and the method returns false.
                JSONArray jsonArray = jsonObject.getJSONArray("joinBuddies");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject buddy = jsonArray.getJSONObject(i);
                    joinNicknames.add(buddy.getString("nickname"));
                    joinCnList.add(Base62.fromBase62String(buddy.getString("cn")));
                }
            }
            if (jsonObject.has("groupName")) {
                groupName = jsonObject.getString("groupName");
            }
            if (jsonObject.has("fixedGroupFlag")) {
                fixedGroupFlag = jsonObject.getString("fixedGroupFlag");
            }
            if (jsonObject.has("talkSeq")) {
                talkSeq = jsonObject.getLong("talkSeq");
            }
            if (jsonObject.has("buddyProfileImage")) {
                buddyProfileImage = jsonObject.getString("buddyProfileImage");
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
