/*
 * Presenter for the guide screen: it stores the latest guide result and maps its code onto view
 * calls. Code 100000 shows the user name, and 100006 shows the appeal prompt followed by the name
 * from the appeal record.
 */
package com.didichuxing.diface.biz.guide.P;

import com.didichuxing.diface.biz.guide.GuideHelper;
import com.didichuxing.diface.biz.guide.IGuideView;
import com.didichuxing.diface.biz.guide.M.GuideResult;
import com.didichuxing.diface.core.MVP.BasePresenter;

import java.util.List;

public class GuidePresenter extends BasePresenter<IGuideView> {

    private final GuideHelper guideHelper;
    private GuideResult guideResult;


    public GuidePresenter(IGuideView vt) {
        super(vt);
        this.guideHelper = new GuideHelper(vt.getContext());
    }

    public void showLoadingView() {
        getView().showLoading();
    }

    public GuideResult getGuideResult() {
        return guideResult;
    }

    public GuideHelper getGuideHelper() {
        return guideHelper;
    }

    /**
     * Expects result and result.data to be non-null; codes other than 100000 and 100006 are stored
     * but change nothing on screen.
     */
    public void handleResult(GuideResult result) {
        guideResult = result;
        int code = guideResult.data.code;
        String errorMsg = guideResult.data.message;
        GuideResult.Result resultInfo = guideResult.data.result;
        if (code == 100000) {
            List<String> flipCameraTypeList = resultInfo.flipCameraType;
            String username = resultInfo.user_name;
            getView().showUserName(username);
        } else if (code == 100006) {
            GuideResult.Result.AppealInfo appealInfo = guideResult.data.result.getAppealInfo();
            getView().showAppeal(errorMsg, appealInfo.offlineLink, resultInfo.highlightKeys);

            // In the appeal case the name comes from the appeal info, not from user_name.
            String username = appealInfo.name;
            getView().showUserName(username);
        }

    }
}
