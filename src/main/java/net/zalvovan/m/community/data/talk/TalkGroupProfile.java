/*
 * Holds a cn value, a push flag, a delete flag, a nickname and a profile image, copied from
 * another TalkGroupProfile or loaded from a JSON object.
 */
package net.zalvovan.m.community.data.talk;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkGroupProfile extends IDarMsg {
    public String cn;
    public String groupPushFlag;
    public String delFlag;
    public String nickname;
    public String profileImage;


    public TalkGroupProfile() {
        cn = "";
        // groupPushFlag starts as "Y" and delFlag as "N"; LoadJSON keeps these values when the
        // JSON lacks those keys.
        groupPushFlag = "Y";
        delFlag = "N";
        nickname = "";
        profileImage = "";
    }

    @Override
    public String GetMessageName() {
        return "TalkGroupProfile";
    }

    @Override
    public boolean Copy(IDarMsg r) {
        // Null or self returns false; any other r is cast to TalkGroupProfile.
        if (r == null || this == r) {
            return false;
        }

        TalkGroupProfile rr = (TalkGroupProfile)r;
        cn = new String(rr.cn);
        groupPushFlag = new String(rr.groupPushFlag);
        delFlag = new String(rr.delFlag);
        nickname = new String(rr.nickname);
        profileImage = new String(rr.profileImage);

        return true;
    }

    @Override
    public boolean LoadJSON(String strJsonFormat) {
        try {
            // A JSONException returns false, and fields assigned before it keep their new values.
            JSONObject jsonObject = new JSONObject(strJsonFormat);

            if (jsonObject.has("cn")) {
                // The received "cn" string is passed through Base62.fromBase62String before it is
                // stored; the flags, nickname and image are stored as received.
                cn = Base62.fromBase62String(jsonObject.getString("cn"));
            }
            if (jsonObject.has("groupPushFlag")) {
                groupPushFlag = jsonObject.getString("groupPushFlag");
            }
            if (jsonObject.has("delFlag")) {
                delFlag = jsonObject.getString("delFlag");
            }
            if (jsonObject.has("nickname")) {
                nickname = jsonObject.getString("nickname");
            }
            if (jsonObject.has("profileImage")) {
                profileImage = jsonObject.getString("profileImage");
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
