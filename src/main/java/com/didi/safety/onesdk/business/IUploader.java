package com.didi.safety.onesdk.business;

/** Uploads what a detect page collected for a card. */
public interface IUploader {
    void startUpload(int cardIndex);
}
