package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.SpotPraiseBean;

import net.tsz.afinal.FinalDb;

import java.util.ArrayList;

/**
 * The praises a user gave, remembered per module, praised id and user in the local database.
 */
public class SpotPraiseDataUtil {

    /** The stored praises of this user for this id in this module (empty when none). */
    public static ArrayList<SpotPraiseBean> getSupportDate(FinalDb fdb, String sign, String id, String userId) {
        return new ArrayList<>(fdb.findAllByWhere(SpotPraiseBean.class, "sign=? and support_id=? and user_id=?",
                sign, id, userId));
    }

    /** Remembers the praise, once. */
    public static void saveSupportDate(FinalDb fdb, String sign, String id, String userId) {
        if (getSupportDate(fdb, sign, id, userId).isEmpty()) {
            fdb.save(new SpotPraiseBean(sign, id, userId));
        }
    }
}
