package com.calrerex.econtool.utils.exprk.internal

interface ExprVisitor<out R> {
    fun visitUnaryExpr(expr: UnaryExpr): R
    fun visitVariableExpr(expr: VariableExpr): R
}
