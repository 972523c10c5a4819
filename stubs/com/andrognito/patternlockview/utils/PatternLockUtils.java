package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

/**
 * Stand-in for the pattern lock library's utilities (the library is not served here).
 */
public class PatternLockUtils {

    /**
     * One digit for each dot, its place in the grid counted row by row from 0 to 8.
     */
    public static String patternToString(PatternLockView view, List<PatternLockView.Dot> pattern) {
        StringBuilder text = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            text.append(dot.row * 3 + dot.column);
        }
        return text.toString();
    }
}
