/* Stand-in for OkGo 3.x's HttpHeaders: the request headers, in order. */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders extends LinkedHashMap<String, String> {
}
