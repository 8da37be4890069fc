/*
 * Declares a shared string constant naming the HTTP DNS toggle key.
 */
package com.didiglobal.express.driver;

public interface ApolloToggles {

    String HTTP_DNS = "HTTP_DNS_EXPRESS";
}
