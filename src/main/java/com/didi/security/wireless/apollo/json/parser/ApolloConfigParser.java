package com.didi.security.wireless.apollo.json.parser;

/**
 * Parser of one complex Apollo config (see ApolloConfigLoader.loadByParser): parse turns the JSON
 * text into the config; getDefault is used when the text is empty or parse fails.
 */
public interface ApolloConfigParser<T> {

    T parse(String json) throws Exception;

    T getDefault();
}
