/*
 * One lexer token: its type, source text and optional literal.
 */
package com.calrerex.econtool.utils.exprk.internal

class Token(val type: TokenType, val lexeme: String, val literal: Any?) {
    override fun toString(): String {
        return "$type $lexeme $literal"
    }
}
