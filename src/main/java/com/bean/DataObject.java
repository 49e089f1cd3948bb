package com.bean;

/**
 * 请求与返回数据的标记接口
 */
public interface DataObject {
}
