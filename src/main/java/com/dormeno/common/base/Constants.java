package com.dormeno.common.base;

/**
 * ACache属性定义文件
 */
public class Constants {
    /**
     * 新手引导
     */
    public static final String WELCOME = "WELCOME";

    /**
     * 单个数据
     */
    public static final String SINGLE_DATA = "SINGLE_DATA";

    /**
     * 单选列表
     */
    public static final String SINGLE_SELECTOR = "SINGLE_SELECTOR";

    /**
     * 单选列表 pos
     */
    public static final String SINGLE_SELECTOR_INDEX = "SINGLE_SELECTOR_INDEX";

    /**
     * 单选列表
     */
    public static final String SCHOOL_SINGLE_SELECTOR = "SCHOOL_SINGLE_SELECTOR";

    /**
     * 单选列表 pos
     */
    public static final String SCHOOL_SINGLE_SELECTOR_INDEX = "SCHOOL_SINGLE_SELECTOR_INDEX";

    /**
     * ACache 本身属性
     */
    public static final String ACACHE_AUTHORIZATION = "Authorization";

    /**
     * 用户类型
     */
    public static final String ACACHE_ROLE = "ACACHE_ROLE";

    /**
     * 别名
     */
    public static final String ACACHE_ALIAS = "ACACHE_ALIAS";

    /**
     * 别名类型
     */
    public static final String ALIAS_TYPE = "YGXT";

    /**
     * Bugly AppID
     */
    public static final String BUGLY_APPID = "YOUR_BUGLY_APPID";

    /**
     * 微信AppID
     */
    public static final String WECHAT_APPID = "YOUR_WECHAT_APPID";

    /**
     * 家长角色
     */
    public static final String ROLE_PARENT = "ROLE_PARENT";

    /**
     * 班级老师
     */
    public static final String ROLE_CLASS_TEACHER = "ROLE_CLASS_TEACHER";

    /**
     * 班主任（管理员）
     */
    public static final String ROLE_CLASS_ADMIN = "ROLE_CLASS_ADMIN";
}
