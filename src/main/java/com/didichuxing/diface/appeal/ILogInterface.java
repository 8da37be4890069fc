package com.didichuxing.diface.appeal;

import java.util.HashMap;

/**
 * Where the appeal flow reports its events.
 */
public interface ILogInterface {
    void log(String name, HashMap<String, Object> map, HashMap<String, Object> publicMap);
}
