package com.didi.security.diface.bioassay;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.didi.safety.onesdk.business.DetectController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The action prompts of an action liveness plan: which action the user is asked for, and its voice
 * prompt (the guide response's resources name each action's prompt file, keyed by the action
 * number) when an action starts.
 */
public class LivenessHelper implements DefaultLifecycleObserver {

    public final Context context;
    public final DiFaceBusinessStrategy strategy;
    public final View contentView;
    public final Map<String, String> resources;
    public final List<Integer> actions = new ArrayList<>();
    /** Last reported status of the current action; -1 before the first. */
    public int lastStatus = -1;
    public boolean paused;

    public LivenessHelper(Context context, DiFaceBusinessStrategy strategy, View contentView,
                          Map<String, String> resources) {
        this.context = context;
        this.strategy = strategy;
        this.contentView = contentView;
        this.resources = resources;
    }

    public void setActions(List<Integer> actions) {
        this.actions.clear();
        if (actions != null) {
            this.actions.addAll(actions);
        }
    }

    /**
     * The engine's progress of an action: a new status (the next action started) plays that
     * action's prompt.
     */
    public void updateAction(int actionStatus, int action) {
        if (actionStatus == lastStatus || paused) {
            return;
        }
        lastStatus = actionStatus;
        String prompt = resources != null ? resources.get(String.valueOf(action)) : null;
        DetectController controller = strategy.getDetectController();
        if (prompt != null && controller != null) {
            controller.showTip(prompt);
        }
    }

    public void reset() {
        lastStatus = -1;
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        paused = true;
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        paused = false;
    }
}
