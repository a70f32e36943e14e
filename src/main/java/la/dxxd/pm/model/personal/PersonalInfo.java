/*
 * A plain data holder with one private field per profile value and a getter and setter for each.
 * The fields are camelCase while the accessor pairs carry underscores, so a mapper that binds
 * through accessors fills todaySent from today_sent, and so on; renaming an accessor changes which
 * key it binds. Counts are int and read as 0 when never set, and string fields read as null.
 */
package la.dxxd.pm.model.personal;

import java.io.Serializable;

/**
 * The signed-in courier's profile, as the server's "user"/"result" object. Accessors use the
 * snake_case JSON names. It travels between screens as the Serializable extra "personal".
 */
public class PersonalInfo implements Serializable {
    private String nickname;
    private String logistics;
    /**
     * Stays 0 if today_sent is never set.
     */
    private int todaySent;
    private int smsCredit;
    /**
     * EditPersonalInformationActivity passes this to Uri.parse when it binds the profile, so it
     * needs to be non-null there.
     */
    private String avatarUrl;
    private String phone;
    private String inviteCode;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLogistics() {
        return logistics;
    }

    public void setLogistics(String logistics) {
        this.logistics = logistics;
    }

    public int getToday_sent() {
        return todaySent;
    }

    public void setToday_sent(int todaySent) {
        this.todaySent = todaySent;
    }

    public int getSms_credit() {
        return smsCredit;
    }

    public void setSms_credit(int smsCredit) {
        this.smsCredit = smsCredit;
    }

    public String getAvatar_url() {
        return avatarUrl;
    }

    public void setAvatar_url(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getInvite_code() {
        return inviteCode;
    }

    public void setInvite_code(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
