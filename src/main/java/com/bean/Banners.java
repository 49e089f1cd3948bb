package com.bean;

public class Banners implements DataObject {

}
