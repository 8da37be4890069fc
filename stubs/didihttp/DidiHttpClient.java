/*
 * Stand-in for the didihttp client (the maker's HTTP client): handed to interceptor getters.
 */
package didihttp;

public class DidiHttpClient {
}
