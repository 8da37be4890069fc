package com.didichuxing.kop.encoding;

/**
 * The device data sent, JSON- and URL-encoded, in the kopds header. KOPDSUtil.create gives none in
 * this build, so the header is empty.
 */
public class KopDS {
}
