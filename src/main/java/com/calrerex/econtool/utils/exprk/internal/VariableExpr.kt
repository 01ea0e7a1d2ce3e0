/*
 * Tree node for a named variable reference; accept dispatches to visitVariableExpr.
 */
package com.calrerex.econtool.utils.exprk.internal

class VariableExpr(val name: Token) : Expr() {
    override fun <R> accept(visitor: ExprVisitor<R>): R = visitor.visitVariableExpr(this)
}
