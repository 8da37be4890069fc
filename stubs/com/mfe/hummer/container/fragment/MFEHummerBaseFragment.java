/* Stand-in for the finance front-end container SDK (outside code): a fragment that renders one Hummer page
 * (its MFEMaitNavPage, argument "mfe_navpage") with the Hummer SDK's HummerRender, and tells its host
 * (the activity, when it is a Host) about registration and the render result. */
package com.mfe.hummer.container.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.didi.hummer.HummerRender;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.style.HummerLayout;
import com.mfe.hummer.bean.MFEMaitNavPage;

public class MFEHummerBaseFragment extends Fragment {
    public static final String ARG_NAV_PAGE = "mfe_navpage";

    /** The page's host: its namespace and registrations, and the render result. */
    public interface Host {
        String getNamespace();

        void initHummerRegister(HummerContext context);

        void onPageRenderSucceed(HummerContext context, JSValue jsPage);

        void onPageRenderFailed(Exception ex);
    }

    protected HummerRender render;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        HummerLayout layout = new HummerLayout(requireContext());
        final Host host = getActivity() instanceof Host ? (Host) getActivity() : null;
        render = new HummerRender(layout, host != null ? host.getNamespace() : null);
        if (host != null) {
            host.initHummerRegister(render.j());
        }
        render.P(new HummerRender.HummerRenderCallback() {
            @Override
            public void b(HummerContext hmContext, JSValue jsPage) {
                if (host != null) {
                    host.onPageRenderSucceed(hmContext, jsPage);
                }
            }

            @Override
            public void a(Exception e) {
                if (host != null) {
                    host.onPageRenderFailed(e);
                }
            }
        });
        MFEMaitNavPage page = getArguments() == null ? null : (MFEMaitNavPage) getArguments().getSerializable(ARG_NAV_PAGE);
        render.N(page);
        if (page != null && page.url != null) {
            if (page.isHttpUrl()) {
                render.L(page.url);
            } else {
                render.I(page.url);
            }
        } else if (host != null) {
            host.onPageRenderFailed(new IllegalArgumentException("no page"));
        }
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (render != null) {
            render.A();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (render != null) {
            render.y();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (render != null) {
            render.x();
        }
    }
}
