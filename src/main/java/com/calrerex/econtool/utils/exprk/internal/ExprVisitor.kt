package com.calrerex.econtool.utils.exprk.internal

interface ExprVisitor<out R> {
    fun visitBinaryExpr(expr: BinaryExpr): R
    fun visitUnaryExpr(expr: UnaryExpr): R
    fun visitVariableExpr(expr: VariableExpr): R
    fun visitLiteralExpr(expr: LiteralExpr): R
    fun visitGroupingExpr(expr: GroupingExpr): R
}
