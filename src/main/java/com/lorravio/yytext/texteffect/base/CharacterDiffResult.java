/*
 * Holds one character together with two indices, moveIndex and fromIndex, as public fields.
 */
package com.lorravio.yytext.texteffect.base;

public class CharacterDiffResult {
    public char c;
    public int moveIndex;
    public int fromIndex;
}
