package com.calrerex.econtool.utils.exprk.internal

/**
 * An expression in parentheses.
 */
class GroupingExpr(val expression: Expr) : Expr() {
    override fun <R> accept(visitor: ExprVisitor<R>): R = visitor.visitGroupingExpr(this)
}
