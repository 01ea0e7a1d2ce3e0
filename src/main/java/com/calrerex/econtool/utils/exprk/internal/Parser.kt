package com.calrerex.econtool.utils.exprk.internal

import com.calrerex.econtool.utils.exprk.ExpressionException

/**
 * Builds the expression tree by the usual rules: * and / bind tighter than + and -, operators of
 * one level group from the left, a leading - or + applies to the operand that follows it.
 */
internal class Parser(private val tokens: List<Token>) {

    private var current = 0

    fun parse(): Expr {
        val expr = addition()
        if (peek().type != TokenType.EOF) throw ExpressionException("Unexpected '${peek().lexeme}'")
        return expr
    }

    private fun addition(): Expr {
        var expr = multiplication()
        while (match(TokenType.PLUS, TokenType.MINUS)) {
            val operator = previous()
            expr = BinaryExpr(expr, operator, multiplication())
        }
        return expr
    }

    private fun multiplication(): Expr {
        var expr = unary()
        while (match(TokenType.STAR, TokenType.SLASH)) {
            val operator = previous()
            expr = BinaryExpr(expr, operator, unary())
        }
        return expr
    }

    private fun unary(): Expr {
        if (match(TokenType.MINUS, TokenType.PLUS)) {
            val operator = previous()
            return UnaryExpr(operator, unary())
        }
        return primary()
    }

    private fun primary(): Expr {
        if (match(TokenType.NUMBER)) return LiteralExpr(previous().literal as Double)
        if (match(TokenType.IDENTIFIER)) return VariableExpr(previous())
        if (match(TokenType.LEFT_PAREN)) {
            val expr = addition()
            if (!match(TokenType.RIGHT_PAREN)) throw ExpressionException("Expected ')'")
            return GroupingExpr(expr)
        }
        throw ExpressionException(if (peek().type == TokenType.EOF) "Expected expression" else "Unexpected '${peek().lexeme}'")
    }

    private fun match(vararg types: TokenType): Boolean {
        if (peek().type in types) {
            current++
            return true
        }
        return false
    }

    private fun peek(): Token = tokens[current]

    private fun previous(): Token = tokens[current - 1]
}
