// Stand-in for the maker's push SDK (com.didi.sdk.push): the transport that lets the network
// engine send requests over the push connection. That connection never comes up here, so the
// engine keeps sending over HTTP.
package com.didi.sdk.push;

public class TransAdapter {
}
