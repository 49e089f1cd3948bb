/*
 * Carries a nickname, an int sex code and a photo URL for a profile update request.
 */
package com.bean;

public class NickNameAndSexReq implements DataObject {

    public NickNameAndSexReq(String nick, int sex, String photoUrl) {
        this.nick = nick;
        this.sex = sex;
        this.photoUrl = photoUrl;
    }

    private String nick;
    private int sex;
    private String photoUrl;

}
