package com.calrerex.econtool.utils.exprk.internal

abstract class Expr {
    abstract fun <R> accept(visitor: ExprVisitor<R>): R
}
