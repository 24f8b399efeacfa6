package com.lorravio.yytext.util;

import com.lorravio.yytext.texteffect.base.CharacterDiffResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Each match pairs a position in oldText with a position in newText; only characters found in
 * both get an entry.
 */
public class CharacterUtils {
    /**
     * @param oldText 输入的字符串
     * @param newText 保存着字符串的每个字符下一个位置应该在什么地方
     * @return 字符串旧位置应该到新位置的字符匹配
     */
    public static List<CharacterDiffResult> diff(CharSequence oldText, CharSequence newText) {
        List<CharacterDiffResult> diffResults = new ArrayList<>();
        // Holds target positions already taken, so each position in newText is matched at most
        // once and repeated characters pair up in order. For example, "aab" against "baa" gives
        // 0→1, 1→2, 2→0.
        Set<Integer> didList = new HashSet<>();
        for (int i = 0; i < oldText.length(); i++) {
            char c = oldText.charAt(i);
            for (int j = 0; j < newText.length(); j++) {
                if (!didList.contains(j) && c == newText.charAt(j)) {
                    didList.add(j);
                    CharacterDiffResult diffResult = new CharacterDiffResult();
                    diffResult.c = c;
                    diffResult.fromIndex = i;
                    diffResult.moveIndex = j;
                    diffResults.add(diffResult);
                    // Stop at the first free match so each source character maps to at most one
                    // target.
                    break;
                }
            }
        }
        return diffResults;
    }

    public static int needMove(int currentIndex, List<CharacterDiffResult> diffResults) {
        for (CharacterDiffResult diffResult : diffResults) {
            if (diffResult.fromIndex == currentIndex) {
                return diffResult.moveIndex;
            }
        }
        // -1 means the character at currentIndex has no match in the other string.
        return -1;
    }

    public static boolean stayHere(int currentIndex, List<CharacterDiffResult> diffResults) {
        for (CharacterDiffResult diffResult : diffResults) {
            if (diffResult.moveIndex == currentIndex) {
                return true;
            }
        }
        return false;
    }

    public static float getOffset(int fromIndex, int toIndex, float percent, float fromX, float toX, float[] widthsSrc, float[] widthsSave) {
        for (int i = 0; i < toIndex; i++) {
            fromX += widthsSrc[i];
        }
        for (int j = 0; j < fromIndex; j++) {
            toX += widthsSave[j];
        }
        // Linear interpolation between the two summed positions: percent 0 gives toX and 1 gives
        // fromX. For example, 100 and 40 at 0.5 give 70.
        return (fromX - toX) * percent + toX;
    }
}
