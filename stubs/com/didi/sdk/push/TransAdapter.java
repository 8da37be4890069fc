// Stand-in for the maker's push SDK (com.didi.sdk.push): the transport that lets the network
// engine send requests over the push connection. The push server and the requests it serves
// can't be had, so this one carries none and the engine keeps sending over HTTP.
package com.didi.sdk.push;

public class TransAdapter {
}
