package com.calrerex.econtool.utils.exprk.internal

/**
 * Two operands joined by an arithmetic operator.
 */
class BinaryExpr(val left: Expr, val operator: Token, val right: Expr) : Expr() {
    override fun <R> accept(visitor: ExprVisitor<R>): R = visitor.visitBinaryExpr(this)
}
