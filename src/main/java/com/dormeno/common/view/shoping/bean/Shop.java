package com.dormeno.common.view.shoping.bean;

/**
 * 可选的一项：名称与是否选中
 */
public class Shop {

    private String name;
    private int isSelect;

    public String getName() {
        return name;
    }

    public int getIsSelect() {
        return isSelect;
    }
}
