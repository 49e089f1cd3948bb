package com.dormeno.common.base;

/**
 * 公共配置文件
 */
public class YGConfig {

    /** 是否输出Log日志 */
    public static final boolean LOG_PRINT = false;

    /** 是否保存Log日志到文件 */
    public static final boolean FILE_LOG_PRINT = false;

    //是否启用测试环境
    public static final boolean URL_DEBUG = false;


}
