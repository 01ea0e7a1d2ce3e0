/*
 * Turns a formula into a token list in one left-to-right pass. scanTokens marks start at each
 * token boundary, scanToken consumes one character and dispatches on it, and number or identifier
 * advance current past the rest of the lexeme, so token text is always source[start, current).
 * Errors end the scan with ExpressionException.
 */
package com.calrerex.econtool.utils.exprk.internal

import com.calrerex.econtool.utils.exprk.ExpressionException

/**
 * Returns Nothing, so the else branch of the when in scanToken type-checks without yielding a
 * value.
 */
private fun invalidToken(c: Char): Nothing {
    throw ExpressionException("Invalid token '$c'")
}

/**
 * Splits a formula such as "(A*256+B)/4" into tokens: numbers, names, the four arithmetic
 * operators and parentheses. Blanks are skipped; any other character is an invalid token.
 */
internal class Scanner(private val source: String) {

    private val tokens = ArrayList<Token>()
    private var start = 0
    private var current = 0

    fun scanTokens(): List<Token> {
        while (current < source.length) {
            start = current
            scanToken()
        }
        // An EOF token with an empty lexeme always closes the list, even for an empty or all-blank
        // source.
        tokens.add(Token(TokenType.EOF, "", null))
        return tokens
    }

    private fun scanToken() {
        val c = source[current++]
        when {
            // Blanks add no token, and start moves past them on the next loop pass.
            c.isWhitespace() -> {}
            c == '+' -> addToken(TokenType.PLUS)
            // Minus is always its own token, so "-3" scans as MINUS then NUMBER 3.
            c == '-' -> addToken(TokenType.MINUS)
            c == '*' -> addToken(TokenType.STAR)
            c == '/' -> addToken(TokenType.SLASH)
            c == '(' -> addToken(TokenType.LEFT_PAREN)
            c == ')' -> addToken(TokenType.RIGHT_PAREN)
            c.isDigit() || c == '.' -> number()
            c.isLetter() || c == '_' -> identifier()
            else -> invalidToken(c)
        }
    }

    private fun number() {
        while (current < source.length && (source[current].isDigit() || source[current] == '.')) current++
        val lexeme = source.substring(start, current)
        val value = lexeme.toDoubleOrNull() ?: throw ExpressionException("Invalid number '$lexeme'")
        tokens.add(Token(TokenType.NUMBER, lexeme, value))
    }

    private fun identifier() {
        while (current < source.length && (source[current].isLetterOrDigit() || source[current] == '_')) current++
        addToken(TokenType.IDENTIFIER)
    }

    private fun addToken(type: TokenType) {
        tokens.add(Token(type, source.substring(start, current), null))
    }
}
