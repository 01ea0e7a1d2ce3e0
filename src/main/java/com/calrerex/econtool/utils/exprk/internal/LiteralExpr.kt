package com.calrerex.econtool.utils.exprk.internal

/**
 * A number written in the formula.
 */
class LiteralExpr(val value: Double) : Expr() {
    override fun <R> accept(visitor: ExprVisitor<R>): R = visitor.visitLiteralExpr(this)
}
