/*
 * Strategy for a liveness plan: prepare once the guide result arrives, then open its detection
 * screen.
 */
package com.didichuxing.diface.biz.preguide;

import com.didichuxing.diface.act.DFBaseAct;
import com.didichuxing.diface.biz.guide.M.GuideResult;

public interface IPreGuideInit {

    void startInit(GuideResult guideResult);

    void jumpToNext(DFBaseAct activity, GuideResult guideResult);

}
