/*
 * Implements JSCallback with no behaviour at all. Every setter and the release, protect and
 * unprotect methods do nothing. Every getter returns null, zero or false, except call, which
 * returns a new empty Object. Code that receives an instance gets these fixed values, not
 * JavaScript data.
 */
package com.didiglobal.express.driver.dimina;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSContext;
import com.didi.hummer.core.engine.JSValue;

import java.lang.reflect.Type;

public class JsCallbackAdapter implements JSCallback {

    @Override
    public Object call(Object... args) {
        return new Object();
    }

    @Override
    public void set(String prop, Number value) {

    }

    @Override
    public void set(String prop, String value) {

    }

    @Override
    public void set(String prop, boolean value) {

    }

    @Override
    public void set(String prop, Object value) {

    }

    @Override
    public void set(String prop, JSCallback value) {
    }

    @Override
    public void set(String prop, JSValue value) {

    }

    @Override
    public String stringValue() {
        return null;
    }

    @Override
    public int intValue() {
        return 0;
    }

    @Override
    public long longValue() {
        return 0;
    }

    @Override
    public float floatValue() {
        return 0;
    }

    @Override
    public double doubleValue() {
        return 0;
    }

    @Override
    public boolean booleanValue() {
        return false;
    }

    @Override
    public void release() {

    }

    @Override
    public void protect() {

    }

    @Override
    public void unprotect() {

    }

    @Override
    public JSValue getJSValue(String prop) {
        return null;
    }

    @Override
    public boolean getBoolean(String prop) {
        return false;
    }

    @Override
    public double getDouble(String prop) {
        return 0;
    }

    @Override
    public int getInt(String prop) {
        return 0;
    }

    @Override
    public long getLong(String prop) {
        return 0;
    }

    @Override
    public String getString(String prop) {
        return null;
    }

    @Override
    public <T> T jsonValueOf(Type classOfT) {
        return null;
    }

    @Override
    public Object callFunction(String jsMethodName, Object... args) {
        return null;
    }

    @Override
    public boolean isString() {
        return false;
    }

    @Override
    public boolean isNumber() {
        return false;
    }

    @Override
    public boolean isBoolean() {
        return false;
    }

    @Override
    public boolean isFunction() {
        return false;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public JSContext getJSContext() {
        return null;
    }

    @Override
    public long getIdentify() {
        return 0;
    }
}
