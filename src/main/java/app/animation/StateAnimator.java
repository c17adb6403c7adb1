/*
 * StateAnimator plays the animator of the first registered entry whose state set matches the
 * view's current states. addState fixes the matching order. setState finds the match, cancels the
 * previous entry's animation and starts the new one. A shared end listener clears runningAnimator
 * when the animator it points to finishes, so the field refers to an animator that is still
 * running or was just started.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.util.StateSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.ArrayList;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class StateAnimator {
    /**
     * Entries are searched in insertion order and never removed, so the order of addState calls
     * decides which entry wins when several match.
     */
    private final ArrayList<StateEntry> entries = new ArrayList<>();
    /**
     * Entry chosen by the last setState call; it stays null until a match is found and returns to
     * null when a later call matches nothing.
     */
    @Nullable private StateEntry activeEntry = null;
    @Nullable ValueAnimator runningAnimator = null;

    /**
     * The identity check keeps a late end event from an older animator from clearing the reference
     * to a newer one that has already replaced it.
     */
    private final Animator.AnimatorListener animatorListener =
        new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (runningAnimator == animator) {
                    runningAnimator = null;
                }
            }
        };

    public void addState(int[] stateSet, ValueAnimator animator) {
        StateEntry entry = new StateEntry(stateSet, animator);
        animator.addListener(animatorListener);
        entries.add(entry);
    }

    /**
     * ValueAnimator.cancel stops at the current value, while end in endRunningAnimator jumps to
     * the final value; cancel also fires onAnimationEnd, and the explicit null here covers the
     * field either way.
     */
    private void cancelRunningAnimator() {
        if (runningAnimator != null) {
            runningAnimator.cancel();
            runningAnimator = null;
        }
    }

    public void endRunningAnimator() {
        if (runningAnimator != null) {
            runningAnimator.end();
            runningAnimator = null;
        }
    }

    private void startEntryAnimator(@NonNull StateEntry entry) {
        runningAnimator = entry.animator;
        runningAnimator.start();
    }

    /**
     * An empty state set in an entry matches any input under StateSet.stateSetMatches. With
     * entries A {pressed} then B {}, input {pressed, enabled} picks A and input {enabled} falls
     * through to B.
     */
    public void setState(int[] stateSet) {
        StateEntry nextEntry = null;

        for (int i = 0, count = entries.size(); i < count; ++i) {
            StateEntry entry = entries.get(i);
            if (StateSet.stateSetMatches(entry.stateSet, stateSet)) {
                nextEntry = entry;
                break;
            }
        }

        // This covers both the same entry matching again and no match twice in a row, so an
        // animation already in progress is not restarted.
        if (nextEntry == activeEntry) {
            return;
        }

        // When moving to no match, the running animation is cancelled and nothing new starts,
        // leaving the animated value where it stopped.
        if (activeEntry != null) {
            cancelRunningAnimator();
        }

        activeEntry = nextEntry;

        if (activeEntry != null) {
            startEntryAnimator(activeEntry);
        }
    }

    static class StateEntry {
        final int[] stateSet;
        final ValueAnimator animator;

        StateEntry(int[] stateSet, ValueAnimator animator) {
            this.stateSet = stateSet;
            this.animator = animator;
        }
    }
}
