/*
 * Receives a string action plus optional Bundle arguments, as FloatingWindowService handles them.
 */
package app.ads2;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface SignalListener {
    void onSignal(@NonNull String action, @Nullable Bundle args);
}
