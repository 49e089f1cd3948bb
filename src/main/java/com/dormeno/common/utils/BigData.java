/*
 * Keeps one GetInfoRes.ListsBean in a static field shared by the whole process. Each set replaces
 * the previous value, and get returns null until the first set.
 */
package com.dormeno.common.utils;

import com.bean.GetInfoRes;

public class BigData {

    private static GetInfoRes.ListsBean infoDatil;

    public static GetInfoRes.ListsBean getInfoDatil() {
        return infoDatil;
    }

    public static void setInfoDatil(GetInfoRes.ListsBean infoDatil) {
        BigData.infoDatil = infoDatil;
    }
}
