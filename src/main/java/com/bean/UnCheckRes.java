package com.bean;

public class UnCheckRes implements DataObject {

}
