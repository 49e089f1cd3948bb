package com.dormeno.common.view.shoping.bean.shopmany;

/**
 * 一对多选择中的子项
 */
public class Goods {

    private String name;
    private int isSelect;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }
}
