package com.calrerex.econtool.utils.exprk.internal

import com.calrerex.econtool.utils.exprk.ExpressionException

/**
 * Computes the value of an expression tree; names are looked up in variables.
 */
internal class Evaluator(private val variables: Map<String, Double>) : ExprVisitor<Double> {

    fun eval(expr: Expr): Double = expr.accept(this)

    override fun visitBinaryExpr(expr: BinaryExpr): Double {
        val left = eval(expr.left)
        val right = eval(expr.right)
        return when (expr.operator.type) {
            TokenType.PLUS -> left + right
            TokenType.MINUS -> left - right
            TokenType.STAR -> left * right
            TokenType.SLASH -> left / right
            else -> throw ExpressionException("Invalid operator '${expr.operator.lexeme}'")
        }
    }

    override fun visitUnaryExpr(expr: UnaryExpr): Double {
        val right = eval(expr.right)
        return if (expr.operator.type == TokenType.MINUS) -right else right
    }

    override fun visitVariableExpr(expr: VariableExpr): Double =
        variables[expr.name.lexeme] ?: throw ExpressionException("Undefined variable '${expr.name.lexeme}'")

    override fun visitLiteralExpr(expr: LiteralExpr): Double = expr.value

    override fun visitGroupingExpr(expr: GroupingExpr): Double = eval(expr.expression)
}
