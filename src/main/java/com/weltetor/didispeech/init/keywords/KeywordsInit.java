package com.weltetor.didispeech.init.keywords;

import android.content.Context;

import java.util.List;

/**
 * Set-up of the keyword-spotting engine: with the default keywords or the given ones.
 */
public interface KeywordsInit {

    int initKeyWords(Context context);

    int initKeyWords(Context context, List<Integer> keyWords);

    boolean isInit();

    void unInit();
}
