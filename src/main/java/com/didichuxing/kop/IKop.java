/*
 * Declares the client's calls, most of them overloads of one request that takes a body, an api
 * name and a listener typed by the expected result, plus, depending on the variant, a token, extra
 * headers, a Class or reflective Type for the result, a version and a trace id. Variants named Msg
 * take an IHttpListenerForMsgTransmission instead of an IHttpListener. The upload variants add a
 * part name and a File. A second group addresses plain URLs and hands byte arrays to the listener.
 * newBuilder returns KopClient.Builder, so the interface names that class in its own signature.
 */
package com.didichuxing.kop;

import com.didichuxing.kop.listener.IHttpListener;
import com.didichuxing.kop.listener.IHttpListenerForMsgTransmission;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * A client of the KOP gateway: signed JSON/multipart requests to an api name, answers parsed as
 * ResponseBean and handed to the listener. KopClient is the implementation.
 */
public interface IKop {

    <B, N> void sendWithClass(B body, String api, String token, IHttpListener<N> listener, Class<N> clazz, String version, String traceId);

    <B, N> void sendWithType(B body, String api, String token, IHttpListener<N> listener, Type type, String version, String traceId);

    <B, N> void sendMultiHeaders(B body, String api, String token, IHttpListener<N> listener, Type type, String version, String traceId, List<String> encodeHeaders);

    <B, N> void sendMultiWithHeaders(B body, String api, Map<String, String> headers, String token, IHttpListener<N> listener, Type type, String version, String traceId, List<String> encodeHeaders);

    /**
     * Takes a full URL instead of an api name and no token, version or trace id, and its listener
     * is typed to byte[], so no Class or Type is needed to parse the result.
     */
    void getBytes(String url, IHttpListener<byte[]> listener);

    /**
     * Like getBytes, with extra request headers given as a name-to-value map.
     */
    void getBytesWithHeaders(String url, Map<String, String> headers, IHttpListener<byte[]> listener);

    /**
     * Sends a local File to a plain URL with the given headers; the result reaches the listener as
     * bytes.
     */
    void putFile(String url, Map<String, String> headers, File file, IHttpListener<byte[]> listener);

    /**
     * Like putFile, without the header map.
     */
    void putFileNoHeaders(String url, File file, IHttpListener<byte[]> listener);

    <B, N> void sendMsgWithList(B body, String api, Map<String, String> headers, String token, IHttpListenerForMsgTransmission<N> listener, Type type, String version, String traceId, List<String> list);

    /**
     * The return type is the implementation's own builder, so any IKop implementation must produce
     * a KopClient.Builder.
     */
    KopClient.Builder newBuilder();

    <B, N> void sendWithClassAndType(B body, String api, String token, IHttpListener<N> listener, Class<N> clazz, String version);

    <B, N> void uploadWithClassHeaders(B body, String api, Map<String, String> headers, String token, IHttpListener<N> listener, Class<N> clazz, String version, String traceId, String name, File file);

    <B, N> void sendWithTypeOnly(B body, String api, String token, IHttpListener<N> listener, Type type);

    <B, N> void sendWithTypeNoToken(B body, String api, IHttpListener<N> listener, Type type);

    <B, N> void sendMsgWithTypeAll(B body, String api, String token, IHttpListenerForMsgTransmission<N> listener, Type type, String version, String traceId);

    <B, N> void uploadWithHeaders(B body, String api, Map<String, String> headers, String token, IHttpListener<N> listener, Type type, String version, String traceId, String name, File file);

    <B, N> void sendMsgWithType(B body, String api, IHttpListenerForMsgTransmission<N> listener, Type type);

    <B, N> void sendWithHeaders(B body, String api, Map<String, String> headers, String token, IHttpListener<N> listener, Type type, String version, String traceId);

    <B, N> void sendWithClassAndHeaders(B body, String api, Map<String, String> headers, String token, IHttpListener<N> listener, Class<N> clazz, String version, String traceId);

    <B, N> void sendMsgMultiHeaders(B body, String api, String token, IHttpListenerForMsgTransmission<N> listener, Type type, String version, String traceId, List<String> list);

    <B, N> void sendMsgWithHeaders(B body, String api, Map<String, String> headers, String token, IHttpListenerForMsgTransmission<N> listener, Type type, String version, String traceId);

    <B, N> void sendWithClassOnly(B body, String api, IHttpListener<N> listener, Class<N> clazz);

    <B, N> void sendMsgNoParams(B body, String api, String token, IHttpListenerForMsgTransmission<N> listener, Type type);

    <B, N> void uploadWithType(B body, String api, String token, IHttpListener<N> listener, Type type, String version, String traceId, String name, File file);

    <B, N> void uploadWithClass(B body, String api, String token, IHttpListener<N> listener, Class<N> clazz, String version, String traceId, String name, File file);

    <B, N> void sendWithTypeAndSecret(B body, String api, String token, IHttpListener<N> listener, Type type, String version);

    <B, N> void sendWithClassPlain(B body, String api, String token, IHttpListener<N> listener, Class<N> clazz);

    <B, N> void sendMsg(B body, String api, String token, IHttpListenerForMsgTransmission<N> listener, Type type, String version);

    /**
     * Latitude comes before longitude; both are plain doubles, so swapped arguments compile
     * without any warning.
     */
    void setLocation(double latitude, double longitude);

    void destroy();
}
