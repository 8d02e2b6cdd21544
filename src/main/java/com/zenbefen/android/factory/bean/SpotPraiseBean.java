package com.zenbefen.android.factory.bean;

/**
 * A praise the signed-in user gave, kept in the local database (fdb) so the praise icon stays
 * lit: the module sign, the praised topic or report id and the user.
 */
public class SpotPraiseBean {
    private String sign;
    private String support_id;
    private String user_id;

    public SpotPraiseBean() {
    }

    public SpotPraiseBean(String sign, String support_id, String user_id) {
        this.sign = sign;
        this.support_id = support_id;
        this.user_id = user_id;
    }

    public String getSign() {
        return sign;
    }

    public String getSupport_id() {
        return support_id;
    }

    public String getUser_id() {
        return user_id;
    }
}
