package patternlistener;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

/**
 * Stand-in for the pattern lock library's listener (the library is not served here).
 */
public interface PatternListener {
    void onStarted();

    void onProgress(List<PatternLockView.Dot> pattern);

    void onComplete(List<PatternLockView.Dot> pattern);

    void onCleared();
}
