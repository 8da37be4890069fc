package com.didi.unifylogin.presenter;

import com.didi.unifylogin.base.net.pojo.response.QRCodeResponse;
import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;

import java.io.IOException;

/**
 * QR-code login check: asks for the scan status and hands it to the view. No login service is
 * linked in, so every query ends as a failure (nobody is signed in).
 */
public class VerifyQrCodePresenter {

    public interface IVerifyQrCodeView extends ILoginBaseFragment {
        /** Called when a query failed; the view decides whether to ask again. */
        void queryStatus();

        void queryQrCodeResponse(QRCodeResponse.Data data);

        void showShortToast(String message);
    }

    public final IVerifyQrCodeView view;

    public VerifyQrCodePresenter(IVerifyQrCodeView view) {
        this.view = view;
    }

    public void queryQRCodeStatus() {
        new QueryQrCodeStatusCallback(this, view).onFailure(new IOException("no login service"));
    }
}
