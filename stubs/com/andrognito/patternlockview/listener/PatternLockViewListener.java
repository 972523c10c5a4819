package com.andrognito.patternlockview.listener;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

/**
 * Stand-in for the pattern lock library's listener (the library is not served here).
 */
public interface PatternLockViewListener {
    void onStarted();

    void onProgress(List<PatternLockView.Dot> pattern);

    void onComplete(List<PatternLockView.Dot> pattern);

    void onCleared();
}
