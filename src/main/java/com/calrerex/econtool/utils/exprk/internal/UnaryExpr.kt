/*
 * Tree node pairing an operator token with its right-hand operand; accept dispatches to
 * visitUnaryExpr.
 */
package com.calrerex.econtool.utils.exprk.internal

class UnaryExpr(val operator: Token, val right: Expr) : Expr() {
    override fun <R> accept(visitor: ExprVisitor<R>): R = visitor.visitUnaryExpr(this)
}
