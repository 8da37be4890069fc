package com.didiglobal.express.driver.phone;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.didiglobal.express.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

/** The in-call card during navigation: once the call connects, the speaker button toggles the output. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceCallPopupViewTest {

    @Test
    public void speakerButtonSwitchesOffAndBackOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VoiceCallPopupView popup = new VoiceCallPopupView(activity);
        List<Boolean> requested = new ArrayList<>();
        popup.setSpeakerCallback(on -> {
            requested.add(on);
            return Unit.INSTANCE;
        });

        popup.show(new VoiceCallPopupConfig("安全来电", true, true, true, true),
                (ViewGroup) activity.findViewById(android.R.id.content));
        popup.showConnected("安全来电");
        View speaker = activity.findViewById(R.id.btn_speaker);
        speaker.performClick();
        speaker.performClick();

        assertEquals(Arrays.asList(false, true), requested);
    }

    @Test
    public void connectedCardStartsWithTheShowEventsSpeakerState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VoiceCallPopupView popup = new VoiceCallPopupView(activity);
        List<Boolean> requested = new ArrayList<>();
        popup.setSpeakerCallback(on -> {
            requested.add(on);
            return Unit.INSTANCE;
        });

        popup.show(new VoiceCallPopupConfig("安全来电", true, true, true, false),
                (ViewGroup) activity.findViewById(android.R.id.content));
        popup.showConnected("安全来电");
        activity.findViewById(R.id.btn_speaker).performClick();

        assertEquals(Arrays.asList(true), requested);
    }
}
