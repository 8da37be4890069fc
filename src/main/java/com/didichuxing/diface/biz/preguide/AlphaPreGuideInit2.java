/*
 * Variant of AlphaPreGuideInit that skips the model update check and routes the guide result
 * straight away.
 */
package com.didichuxing.diface.biz.preguide;

import com.didichuxing.diface.biz.guide.M.GuideResult;

public class AlphaPreGuideInit2 extends AlphaPreGuideInit {

    public AlphaPreGuideInit2(DFPreGuideAct activity) {
        super(activity);
    }

    @Override
    public void startInit(final GuideResult guideResult) {
        //此处不用检查模型文件是否更新, 直接输出执行流程
        proceed(guideResult);
    }
}
